package berserker.android.apps.ftpdroidlib;

/*
 * Signature for tasks accepting integer arguments.
 */
final class ServiceIntTask implements Runnable {

	final IDaemonService service;
	private final int exitCode;

	ServiceIntTask(final IDaemonService service, final int arg) {
		this.service = service;
		// The integer argument is an exit code passed on to the service.
		this.exitCode = arg;
	}

	@Override
	public final void run() {
		this.service.notifyServerStopped(this.exitCode);
	}
}
