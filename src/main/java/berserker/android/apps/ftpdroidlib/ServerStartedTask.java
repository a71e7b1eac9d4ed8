package berserker.android.apps.ftpdroidlib;

/*
 * Task that tells the service's clients that the server started.
 */
final class ServerStartedTask implements Runnable {

	final IDaemonService service;

	ServerStartedTask(final IDaemonService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Runs on whatever thread the task is posted to, and that decides where clients are
		// notified from.
		this.service.notifyServerStarted();
	}
}
