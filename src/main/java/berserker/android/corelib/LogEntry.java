/*
 * Immutable log item that pairs a sequence number with a message; its level field is set to 4 and
 * has no getter.
 */
package berserker.android.corelib;

public final class LogEntry implements LogItem {
	
	public LogEntry(long sequence, String message) {
		this.sequence = sequence;
		this.level = 4;
		this.message = message;
	}

	private long sequence;
	private int level;
	private String message;

	@Override
	public final long getSequence() {
		return sequence;
	}
	
	@Override
	public final String getMessage() {
		return message;
	}

}
