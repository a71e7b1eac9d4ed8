package berserker.android.apps.ftpdroidlib;

/*
 * Task that adds a line to the event log.
 */
final class ServiceLogTask implements Runnable {

	final IDaemonService service;
	private final String message;

	ServiceLogTask(final IDaemonService service, final String message) {
		this.service = service;
		// The service reference is kept, but the message is logged statically.
		this.message = message;
	}

	@Override
	public final void run() {
		IDaemonService.addToEventLog(this.message);
	}
}
