package berserker.android.apps.ftpdroidlib;

import berserker.android.corelib.DeviceUtils;

final class ShowErrorRunnable implements Runnable {
	final UserTaskThread task;
	private final String message;
	
	ShowErrorRunnable(UserTaskThread task, String message) {
		this.task = task;
		this.message = message;
	}
	
	@Override
	public final void run() {
		DeviceUtils.showToast(task.activity, message);
		// Restores the edit dialog's buttons so the user can correct and retry; the busy dialog of
		// a removal or a clear has none, and is closed.
		if (task.task == UserTaskType.taskEditUser)
			task.activity.setDialogBusy(false);
		else
			task.activity.dismissDialog();
	}
}
