/*
 * Writer that collects characters into an in-memory StringBuilder; toString returns everything
 * written so far, and close and flush do nothing, so writing may go on after close.
 */
package app.io.string;

import java.io.Serializable;
import java.io.Writer;

public final class StringBuilderWriter extends Writer implements Serializable {
	private final StringBuilder buffer;

	/**
	 * Create a new {@link Writer}.
	 */
	public StringBuilderWriter() {
		buffer = new StringBuilder();
	}

	/**
	 * Create a new {@link Writer} with the given initial capacity.
	 */
	public StringBuilderWriter(final int capacity) {
		buffer = new StringBuilder(capacity);
	}

	@Override
	public final Writer append(final char value) {
		buffer.append(value);
		return this;
	}

	@Override
	public final Writer append(final CharSequence value) {
		buffer.append(value);
		return this;
	}

	@Override
	public final Writer append(final CharSequence value, final int start, final int end) {
		buffer.append(value, start, end);
		return this;
	}

	@Override
	public final void close() {
	}

	@Override
	public final void flush() {
	}

	@Override
	public final String toString() {
		return buffer.toString();
	}

	@Override
	public final void write(final String value) {
		// A null string is skipped, whereas StringBuilder.append would add the text "null".
		if (value != null) {
			buffer.append(value);
		}
	}

	@Override
	public final void write(final char[] value, final int offset, final int length) {
		// Null arrays are skipped; a bad offset or length still throws from StringBuilder.
		if (value != null) {
			buffer.append(value, offset, length);
		}
	}
}
