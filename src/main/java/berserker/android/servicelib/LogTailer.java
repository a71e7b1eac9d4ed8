package berserker.android.servicelib;

import android.os.Handler;
import android.util.Log;

import app.io.tail.TailerListener;

/**
 * Receives the lines of a tailed log file and hands each one, behind a fixed prefix, to
 * writeLine.
 */
public abstract class LogTailer implements TailerListener {

	private final String prefix;
	private final String path;

	/**
	 * @param prefix Text put in front of every line, such as "[ERROR] "
	 * @param path The tailed file
	 * @param handler Handler of the service that owns the log
	 */
	public LogTailer(String prefix, String path, Handler handler) {
		this.prefix = prefix;
		this.path = path;
	}

	public abstract void writeLine(String line);

	@Override
	public final void handleLine(String line) {
		// Every line gets the same prefix, empty lines included.
		writeLine(prefix + line);
	}

	@Override
	public final void onFileNotFound() {
		// Only logged, so a missing file shows in the system log and never reaches writeLine.
		Log.w("LogTailer", "not found: " + path);
	}

	@Override
	public final void onRotated() {
		Log.d("LogTailer", "rotated: " + path);
	}

}
