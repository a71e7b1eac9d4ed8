/*
 * Runs the FTP server on its own thread and reports its lifetime to the service. Started is posted
 * before the controller's startServer call, and stopped is posted with an exit code once that call
 * returns.
 */
package berserker.android.apps.ftpdroidlib;

import berserker.android.corelib.CommandResult;

final class ProcessWatcherThread extends Thread {

	final IDaemonService service;
	private FtpServerController controller = null;

	/**
	 * Constructor.
	 */
	public ProcessWatcherThread(final IDaemonService service, final FtpServerController serverController) {
		super();
		this.service = service;
		this.controller = serverController;
	}

	@Override
	public final void run() {
		super.run();
		//
		if(this.controller != null) {
			//
			this.service.postServerStarted();
			//
			CommandResult commandResult = this.controller.startServer();
			//
			if((commandResult != null) && !commandResult.isSuccess()) {
				// A result that reports failure is logged with its exit code; a null result is not
				// logged but is reported below as exit code 1.
				this.service.logMessage("[ERROR] exit code error '" + commandResult.getExitCode() + "' (please reset options if the problem persists)");
			}
			this.service.postServerStopped((commandResult == null) ? 1 : commandResult.getExitCode());
		}
	}
}
