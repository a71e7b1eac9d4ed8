package berserker.android.apps.ftpdroidlib;

import android.content.DialogInterface;

/*
 * Click listener that clears the first run flag and updates the activity.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final AppPreferences preferences;
	final IMainActivity activity;

	ConfirmClickListener(final IMainActivity activity, final AppPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int index) {
		// Clears the first-run flag so the dialog is not shown again, then starts the server.
		this.preferences.getFirstRun().setValue(Boolean.valueOf(false));
		this.activity.startServer(false);
	}
}
