/*
 * Read-only view of a log entry: its sequence number and its message.
 */
package berserker.android.corelib;

public interface LogItem {
	
	long getSequence();
	String getMessage();

}
