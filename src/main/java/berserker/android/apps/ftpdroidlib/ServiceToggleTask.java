/*
 * Runnable that, when run, starts or stops the daemon service's server according to the flag fixed
 * at construction.
 */
package berserker.android.apps.ftpdroidlib;

final class ServiceToggleTask implements Runnable {

	final IDaemonService service;
	private final boolean start;

	ServiceToggleTask(final IDaemonService service, final boolean start) {
		this.service = service;
		this.start = start;
	}

	@Override
	public final void run() {
		if(this.start) {
			this.service.startServer();
		} else {
			this.service.stopServer();
		}
	}
}
