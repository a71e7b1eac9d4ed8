package berserker.android.apps.ftpdroidlib;

final class ServiceStopTask implements Runnable {
	final MainActivityCallback owner;
	
	ServiceStopTask(MainActivityCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Stops the server through the owner's main activity.
		owner.mainActivity.stopServer();
	}
}
