package berserker.android.apps.ftpdroidlib;

import android.os.Handler;

import berserker.android.servicelib.LogTailer;

final class OutputReceiver extends LogTailer {

	final IDaemonService service;

	/**
	 * Constructor.
	 *
	 * @param prefix Text put in front of every line
	 * @param path File to be read
	 * @param handler A handler to use on async tasks performed while running
	 */
	public OutputReceiver(final IDaemonService service, final String prefix, final String path, final Handler handler) {
		super(prefix, path, handler);
		this.service = service;
	}

	@Override
	public final void writeLine(final String line) {
		// Each tailed log line is passed on to the service log.
		this.service.logMessage(line);
	}
}
