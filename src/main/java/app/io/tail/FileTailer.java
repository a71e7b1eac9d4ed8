package app.io.tail;

import app.io.FileTimes;
import app.io.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Simple implementation of the unix "tail -f" functionality.
 * 
 * <p>
 * {@link #create(File, TailerListener)} starts tailing the file on a daemon
 * thread and hands every new line to the given {@link TailerListener}.
 * Call {@link #stop()} when done.
 * </p>
 */
public final class FileTailer implements Runnable {
	// The file which will be tailed
	private final File file;

	// The amount of time to wait for the file to be updated
	private final long delayMillis;

	// The listener to notify of events when tailing
	private final TailerListener listener;

	// Whether to close and reopen the file between reading chunks
	private final boolean reOpen;
	// Whether to start tailing from the end of the file
	private final boolean endOnly;
	// The tailer will run as long as this value is true
	private volatile boolean running = true;

	private final byte buffer[];

	/**
	 * Creates a Tailer for the given file with default settings for
	 * delay <code>1000</code>
	 * end <code>false</code>, and a 4096 byte read buffer.
	 *
	 * @param file     The file to follow
	 * @param listener the TailerListener to use
	 */
	private FileTailer(final File file, final TailerListener listener) {
		this.file = file;
		this.delayMillis = 1000L;
		this.endOnly = false;
		this.buffer = new byte[4096];
		this.listener = listener;
		this.reOpen = false;

	}

	/**
	 * Read new lines.
	 *
	 * @param reader The file to read
	 * @return The new position after the lines have been read
	 * @throws IOException if an I/O error occurs.
	 */
	private long readLines(RandomAccessFile reader) throws IOException {
		final StringBuilder sb = new StringBuilder();
		long pos = reader.getFilePointer();
		long rePos = pos; // position to re-read
		boolean seenCR = false;
		int num;
		// Stops at end of file or as soon as stop() clears running; a partial line left in the
		// builder is not delivered.
		while (running && ((num = reader.read(buffer)) != -1)) {
			for (int i = 0; i < num; i++) {
				final byte ch = buffer[i];
				switch (ch) {
				// A lone CR is held until the next byte: LF makes it part of a CRLF ending, any
				// other byte ends the line on the CR alone.
				case '\r':
					// Two CRs in a row keep the first one as text, so "a\r\r\n" is delivered as
					// "a\r".
					if (seenCR) {
						sb.append('\r');
					}
					seenCR = true;
					break;
				case '\n':
					listener.handleLine(sb.toString());
					sb.setLength(0); 
					// rePos is the file offset just past the terminator; with pos 4096 and i 10
					// the next unread byte is 4107.
					rePos = pos + i + 1;
					seenCR = false; // swallow CR before LF
					break;
				default:
					if (seenCR) {
						listener.handleLine(sb.toString());
						sb.setLength(0); 
						rePos = pos + i + 1;
						seenCR = false;
					}
					// Each byte becomes one char, so multi-byte encodings are not decoded into
					// their characters.
					sb.append((char) ch); // add character, not its ascii value
				}
			}
			pos = reader.getFilePointer();
		}
		// Rewinds to the end of the last complete line so an unterminated tail is read again on
		// the next pass.
		reader.seek(rePos); // Ensure we can re-read if necessary
		return rePos;
	}

	/**
	 * The thread is a daemon, so it does not keep the JVM alive; stop() only takes effect at the
	 * next loop check or sleep.
	 */
	public static FileTailer create(File file, TailerListener listener) {
		FileTailer tailer = new FileTailer(file, listener);
		Thread thread = new Thread(tailer);
		thread.setDaemon(true);
		thread.start();
		return tailer;
	}
	public final void stop() {
		this.running = false;
	}

	@Override
	public final void run() {
		RandomAccessFile reader = null;
		try {
			long last = 0; // The last time the file was checked for changes
			long position = 0; // position within the file
			// Open the file
			while (running && reader == null) {
				try {
					reader = new RandomAccessFile(file, "r");
				} catch (FileNotFoundException e) {
					listener.onFileNotFound();
				}
				if (reader == null) {
					try {
						Thread.sleep(delayMillis);
					} catch (InterruptedException e) {
					}
				} else {
					// The current position in the file
					position = endOnly ? file.length() : 0;
					last = System.currentTimeMillis();
					reader.seek(position);
				}
			}

			while (running) {
				// Check whether the file has been changed since the last read
				final boolean newer = FileTimes.isFileNewer(file, last);
				// Check the file length to see if it was rotated
				final long length = file.length();

				// A length shorter than what has already been read is taken as rotation; the new
				// file is read from offset 0.
				if (length < position) {
					// File was rotated
					listener.onRotated();
					try {
						// Read what is left of the old file, open the new one, then close the current
						// reader
						readLines(reader);
						final RandomAccessFile previous = reader;
						reader = new RandomAccessFile(file, "r");
						IoUtils.closeQuietly(previous);
						position = 0;
					} catch (FileNotFoundException e) {
						listener.onFileNotFound();
					}
					// Skips the sleep, so the reopened file is read on the next pass straight
					// away.
					continue;
				} else {
					if (length > position) {
						// File must have had something added to it!
						position = readLines(reader);
						last = System.currentTimeMillis();
					} else {
						// File is the same, reread it if it has been changed
						if (newer) { 
							reader.seek(0);
							position = readLines(reader);
							last = System.currentTimeMillis();
						}
					}
				}
				if (reOpen) {
					IoUtils.closeQuietly(reader);
				}
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
				}
				if (running && reOpen) {
					reader = new RandomAccessFile(file, "r");
					reader.seek(position);
				}
			}

		} catch (Exception e) {
			// Stop tailing on any error
		} finally {
			IoUtils.closeQuietly(reader);
		}
	}
}
