/*
 * Runs on the UI thread after a task succeeds: redraws the account list and closes the current
 * dialog.
 */
package berserker.android.apps.ftpdroidlib;

final class RefreshOnFinish implements Runnable {
	final UserTaskThread task;
	
	RefreshOnFinish(UserTaskThread task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.activity.refreshUserList();
		task.activity.dismissDialog();
	}
}
