/*
 * Shows or hides the user editor's options panel as its checkbox is ticked or cleared, passing the
 * checked state to a VisibilityAnimator that wraps that panel.
 */
package berserker.android.apps.ftpdroidlib;

import android.widget.CompoundButton;

import berserker.android.corelib.VisibilityAnimator;

final class CheckBoxToggleListener implements CompoundButton.OnCheckedChangeListener {
	final IUsersActivity activity;
	private final VisibilityAnimator toggle;
	
	CheckBoxToggleListener(IUsersActivity activity, VisibilityAnimator toggle) {
		this.activity = activity;
		this.toggle = toggle;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		toggle.animateVisibility(isChecked);
	}
}
