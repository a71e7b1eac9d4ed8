package app.io;

import java.io.File;

public final class FileTimes {

	/**
	 * True when the file exists and was modified after the given time in milliseconds.
	 */
	public static boolean isFileNewer(File file, long timeMillis) {
		// A missing file gives false, and so does a time exactly equal to the given one.
		return file.exists() && file.lastModified() > timeMillis;
	}

}
