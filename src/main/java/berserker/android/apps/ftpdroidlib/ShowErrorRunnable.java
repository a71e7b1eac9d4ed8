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
		// Restores the dialog's buttons so the user can correct and retry.
		task.activity.setDialogBusy(false);
	}
}
