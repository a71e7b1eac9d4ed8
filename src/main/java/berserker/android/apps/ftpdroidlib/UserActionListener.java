/*
 * Acts on an account's long-press menu: item 0 opens the editor and item 1 the removal
 * confirmation, matching the order in which IUsersActivity adds Edit and Delete.
 */
package berserker.android.apps.ftpdroidlib;

import android.content.DialogInterface;

final class UserActionListener implements DialogInterface.OnClickListener {
	final IUsersActivity activity;
	private final UserAccount user;
	
	UserActionListener(IUsersActivity activity, UserAccount user) {
		this.activity = activity;
		this.user = user;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		switch (item) {
			case 0: // EDIT
				activity.showUserDialog(user);
				break;
			
			case 1: // DELETE
				activity.showRemoveConfirm(user);
				break;
			
			default:
				break;
		}
	}
}
