/*
 * Holds the single EventLog, which is created when this class is first loaded.
 */
package berserker.android.corelib;

final class EventLogHolder {
	public static final EventLog instance = new EventLog();
}
