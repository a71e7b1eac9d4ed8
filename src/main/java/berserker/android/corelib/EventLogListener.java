/*
 * Callbacks that EventLog makes, under its lock, after an add or a clear.
 */
package berserker.android.corelib;

public interface EventLogListener {
	
    void onEntryAdded();
    void onEntriesCleared();

}
