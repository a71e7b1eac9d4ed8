package berserker.android.apps.ftpdroidlib;

/**
 * Runnable that calls animateStatusIcon on the activity; it runs on whatever thread executes it, such
 * as a handler it is posted to.
 */
final class ActivityUpdateTask implements Runnable {

	final IMainActivity mainActivity;
	
	ActivityUpdateTask(IMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	public final void run() {
		mainActivity.animateStatusIcon();
	}

}
