package berserker.android.apps.ftpdroidlib;

import android.os.Handler;

import berserker.android.servicelib.LogTailer;

final class OutputReceiver extends LogTailer {

	final IDaemonService service;

	/**
	 * Constructor.
	 *
	 * @param fileName File to be read
	 * @param logTag Tag to be used when writing to system's log
	 * @param handler A handler to use on async tasks performed while running
	 */
	public OutputReceiver(final IDaemonService service, final String fileName, final String logTag, final Handler handler) {
		super(fileName, logTag, handler);
		this.service = service;
	}

	@Override
	public final void writeLine(final String line) {
		// Each tailed log line is passed on to the service log.
		this.service.logMessage(line);
	}
}
