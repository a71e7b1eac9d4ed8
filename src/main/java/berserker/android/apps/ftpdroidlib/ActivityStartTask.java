/*
 * Runnable that, when run, tells the activity held by the given callback to show the server as
 * started.
 */
package berserker.android.apps.ftpdroidlib;

final class ActivityStartTask implements Runnable {

	final MainActivityCallback callback;
	
	ActivityStartTask(MainActivityCallback callback) {
		this.callback = callback;
	}
	
	public final void run() {
		IMainActivity.showServerStarted(callback.mainActivity);
	}

}
