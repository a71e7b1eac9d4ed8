/*
 * Thread that reads a stream line by line until end of stream, appending each line plus a newline
 * to the given builder, or discarding the line when the builder is null.
 */
package berserker.android.corelib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class StreamReaderThread extends Thread {

	private InputStream stream;
	private StringBuilder output;

	StreamReaderThread(InputStream stream, StringBuilder output) {
		this.stream = stream;
		this.output = output;
	}

	@Override
	public final void run() {
		try {
			BufferedReader buf = new BufferedReader(new InputStreamReader(stream));
			String line;

			while ((line = buf.readLine()) != null) {
				if (output != null) {
					output.append(line);
					output.append("\n");
				}
			}
		}
		catch (IOException e) {
			// A read error ends the loop; lines read before it stay in the builder.
			Log.e("ShellCommand", e.toString());
		}
	}

}
