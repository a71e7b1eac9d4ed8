/*
 * Serves the daemon's remote interface by forwarding each call to the IDaemonService it was built
 * with.
 */
package berserker.android.apps.ftpdroidlib;

final class DaemonRemoteImpl extends DaemonRemoteStub {

	final IDaemonService service;

	DaemonRemoteImpl(final IDaemonService service) {
		this.service = service;
	}

	@Override
	public final void startServer() {
		this.service.startServer();
	}

	@Override
	public final void registerCallback(final DaemonCallback callback) {
		// Null callbacks are dropped here instead of being passed to the service's callbacks
		// registry.
		if(callback != null) {
			this.service.callbacks.register(callback);
		}
	}

	@Override
	public final void stopServer() {
		this.service.stopServer();
	}

	@Override
	public final void unregisterCallback(final DaemonCallback callback) {
		if(callback != null) {
			this.service.callbacks.unregister(callback);
		}
	}

	@Override
	public final boolean isRunning() {
		return this.service.isRunning();
	}
}
