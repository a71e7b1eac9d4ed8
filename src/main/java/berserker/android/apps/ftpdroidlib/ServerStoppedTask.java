package berserker.android.apps.ftpdroidlib;

/*
 * Task that tells the service's clients that the server stopped, with its exit code.
 */
final class ServerStoppedTask implements Runnable {

	final IDaemonService service;
	/**
	 * Fixed when the task is made, so a later exit code can't change what this run reports.
	 */
	private final int exitCode;

	ServerStoppedTask(final IDaemonService service, final int exitCode) {
		this.service = service;
		this.exitCode = exitCode;
	}

	@Override
	public final void run() {
		this.service.notifyServerStopped(this.exitCode);
	}
}
