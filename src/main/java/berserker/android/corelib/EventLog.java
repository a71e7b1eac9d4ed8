/*
 * Process-wide bounded log of text entries with increasing sequence numbers, shared through
 * getInstance. add appends an entry, trims the log to the newest 100 and notifies listeners, and
 * clear empties it and notifies them as well. Readers poll with getEntriesSince, passing the last
 * sequence they saw. All list access and all listener callbacks happen under one lock.
 */
package berserker.android.corelib;

import java.util.ArrayList;
import java.util.Iterator;

public final class EventLog {

	private ArrayList entries = new ArrayList();
	private Object lock = new Object();
	/**
	 * clear does not reset this, so sequences keep rising and a reader's last-seen value stays
	 * valid.
	 */
	private long nextSequence = 0;
	private ArrayList listeners = new ArrayList();

	EventLog() {
    }
    
	public static EventLog getInstance() {
		return EventLogHolder.instance;
	}
	
	/**
	 * Called with the lock held, so listeners run on the thread that added or cleared, inside the
	 * lock.
	 */
	private void notifyListeners(boolean hasNewEntries) {
		for(Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
			EventLogListener listener = (EventLogListener)iterator.next();
			
			if (hasNewEntries) {
				listener.onEntryAdded();
			}
			else {
				listener.onEntriesCleared();
			}
		}
	}

	public final void addListener(EventLogListener listener) {
		synchronized(lock) {
			listeners.add(listener);
		}
	}
	
	public final void getEntriesSince(Long lastSequence, ArrayList result) {
		if (result != null) {
			synchronized(lock) {
				for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
					LogEntry logEntry = (LogEntry)iterator.next();
					
					// Null returns every entry; e.g. with entries 5 to 9 and lastSequence 7, only
					// entries 8 and 9 are added.
					if ((lastSequence == null || logEntry.getSequence() > lastSequence)) {
						result.add(logEntry);
					}
				}
			}
		}
	}

    public final void add(String text) {
    	synchronized(lock) {
    		entries.add(new LogEntry(nextSequence, text));
    		++nextSequence;
    		
			// Limit log size to 100 entries
	        while (entries.size() > 100) {
	        	// Drops the oldest entry; e.g. the 101st add removes the entry with sequence 0.
	        	entries.remove(0);
	        }
	        
			notifyListeners(true);	    
    	}
    }

	public final void clear() {
		synchronized(lock) {
			entries.clear();
			
			notifyListeners(false);
		}
	}

    public final void removeListener(EventLogListener listener) {
		synchronized(lock) {
			listeners.remove(listener);
		}
    }

}
