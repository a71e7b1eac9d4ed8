/*
 * When the removal confirmation is accepted, shows a busy dialog and starts a remove task for the
 * chosen account; the user is set on the thread before start, so run sees it.
 */
package berserker.android.apps.ftpdroidlib;

import android.content.DialogInterface;

final class RemoveUserListener implements DialogInterface.OnClickListener {
	final IUsersActivity activity;
	private final UserAccount user;
	
	RemoveUserListener(IUsersActivity activity, UserAccount user) {
		this.activity = activity;
		this.user = user;
	}
	
  @Override
  public final void onClick(DialogInterface dialog, int which) {
  	activity.taskThread = new UserTaskThread(activity, UserTaskType.taskRemoveUser);
  	activity.taskThread.user = user;
  	activity.showProgressDialog();
  	activity.taskThread.start();
  }
}
