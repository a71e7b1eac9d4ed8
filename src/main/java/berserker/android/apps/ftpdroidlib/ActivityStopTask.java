/*
 * Runnable that, when run, tells the activity held by the given callback to show the server as
 * stopped.
 */
package berserker.android.apps.ftpdroidlib;

final class ActivityStopTask implements Runnable {

	final MainActivityCallback callback;
	
	ActivityStopTask(MainActivityCallback callback) {
		this.callback = callback;
	}
	
	public final void run() {
		IMainActivity.showServerStopped(callback.mainActivity);
	}

}
