package berserker.android.apps.ftpdroidlib;

import android.widget.SlidingDrawer;

/*
 * Listener notified when the sliding drawer view is opened.
 */
final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

	final IMainActivity activity;

	DrawerOpenListener(final IMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawerOpened() {
		// Opening the drawer stops the handle from blinking.
		IMainActivity.stopBlinking(this.activity);
	}
}
