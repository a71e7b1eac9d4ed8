package berserker.android.apps.ftpdroidlib;

import android.content.DialogInterface;

final class DismissWaitListener implements DialogInterface.OnDismissListener {
	final IUsersActivity activity;
	
	DismissWaitListener(IUsersActivity activity) {
		this.activity = activity;
	}
	
  @Override
  public final void onDismiss(DialogInterface dialog) {
  	// Only waits for the task while the activity still holds a dialog; dismissDialog clears the
  	// field first, so a deliberate dismissal does not block here.
  	if (activity.dialog != null) {
  		activity.joinTask();
  	}
  }
}
