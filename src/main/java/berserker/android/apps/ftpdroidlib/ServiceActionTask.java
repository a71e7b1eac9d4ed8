package berserker.android.apps.ftpdroidlib;

/*
 * Task running a deferred action on the daemon service.
 */
final class ServiceActionTask implements Runnable {

	final IDaemonService service;

	ServiceActionTask(final IDaemonService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Runs the deferred service action when the task is executed.
		this.service.notifyServerStarted();
	}
}
