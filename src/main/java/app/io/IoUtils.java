/*
 * Shared I/O helpers: a close that ignores null and swallows IOException, and the file and line
 * separators as constants.
 */
package app.io;

import app.io.string.StringBuilderWriter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class IoUtils {
	public static final char SEPARATOR_CHAR = File.separatorChar;
	public static final String LINE_SEPARATOR;
	
	public static void closeQuietly(Closeable p_closeable) {
		if (p_closeable != null) {
			try {
				p_closeable.close();
			} catch (IOException ioe) {
			}
		}
	}

	static {
		StringBuilderWriter sw = new StringBuilderWriter(4);
		PrintWriter pw = new PrintWriter(sw);
		pw.println();
		// println writes exactly the platform line terminator, so the buffer holds only that.
		LINE_SEPARATOR = sw.toString();
		pw.close();
	}
	
}
