/*
 * Wired to the user editor's Cancel button; a click closes whatever dialog the users activity
 * currently holds.
 */
package berserker.android.apps.ftpdroidlib;

import android.view.View;

final class CancelListener implements View.OnClickListener {
	final IUsersActivity activity;
	
	CancelListener(IUsersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.dismissDialog();
	}
}
