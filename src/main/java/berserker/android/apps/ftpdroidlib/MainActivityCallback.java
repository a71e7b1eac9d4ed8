package berserker.android.apps.ftpdroidlib;

/**
 * Daemon callback that does no activity work itself. Each event is posted to the activity's
 * handler, so the work runs on that handler's thread, not on the caller's.
 */
final class MainActivityCallback extends DaemonCallbackStub {

	final IMainActivity mainActivity;
	
	MainActivityCallback(IMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onServerStarted() {
		mainActivity.handler.post(new ActivityStartTask(this));
	}

	@Override
	public final void onServerStopped(int exitCode) {
		mainActivity.handler.post(new ActivityStopTask(this));
	}

	@Override
	public final void onConnectionChanged() {
		// The service sends this when the Wi-Fi connection changed; the posted task only refreshes
		// the screen.
		mainActivity.handler.post(new ActivityRefreshStatusTask(this));
	}

}
