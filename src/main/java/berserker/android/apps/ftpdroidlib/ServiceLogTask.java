package berserker.android.apps.ftpdroidlib;

/*
 * Signature for tasks accepting a string argument.
 */
final class ServiceLogTask implements Runnable {

	final IDaemonService service;
	private final String message;

	ServiceLogTask(final IDaemonService service, final String arg) {
		this.service = service;
		// The service reference is kept, but the message is logged statically.
		this.message = arg;
	}

	@Override
	public final void run() {
		IDaemonService.addToEventLog(this.message);
	}
}
