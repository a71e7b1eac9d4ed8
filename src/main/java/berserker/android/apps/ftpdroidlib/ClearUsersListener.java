/*
 * Runs when the clear-users confirmation is accepted: shows the busy dialog, then starts a
 * background task that empties the account list and rebuilds the database.
 */
package berserker.android.apps.ftpdroidlib;

import android.content.DialogInterface;

final class ClearUsersListener implements DialogInterface.OnClickListener {
	final IUsersActivity activity;
	
	ClearUsersListener(IUsersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.taskThread = new UserTaskThread(activity, UserTaskType.taskClearUsers);
		activity.showProgressDialog();
		activity.taskThread.start();
	}
}
