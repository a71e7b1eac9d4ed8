package berserker.android.corelib;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows or hides one view with a short fade.
 */
public final class VisibilityAnimator {

	private View view;

	public VisibilityAnimator(View view) {
		this.view = view;
	}

	/**
	 * The visibility changes at once; the fade runs over it, so the view ends in the asked state
	 * even when the animation does not run.
	 */
	public final void animateVisibility(boolean visible) {
		AlphaAnimation fade = visible ? new AlphaAnimation(0.0F, 1.0F) : new AlphaAnimation(1.0F, 0.0F);

		fade.setDuration(250);
		// A hidden view goes to GONE, not INVISIBLE, so it also gives up its space in the layout.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		view.startAnimation(fade);
	}

}
