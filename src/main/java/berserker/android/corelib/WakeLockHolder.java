/*
 * Holds at most one screen-dim wake lock under a fixed tag. acquire creates and takes the lock
 * only when none is held, release lets it go and clears it, and both swallow every exception.
 */
package berserker.android.corelib;

import android.content.Context;
import android.os.PowerManager;

public final class WakeLockHolder {

    private String wakeLockTag;
    
    private PowerManager.WakeLock wakeLock = null;
    private int wakeLockType = PowerManager.SCREEN_DIM_WAKE_LOCK;

    public WakeLockHolder(String wakeLockTag) {
        this.wakeLockTag = wakeLockTag;
    }

    public final void release() {
        try {
            if (wakeLock != null) {
            	wakeLock.release();
            	// Cleared after release so that a later acquire creates a new lock.
            	wakeLock = null;
            }
        }
        catch (Exception e) {
        }
    }
    
    public final void acquire(Context context) {
    	try {
    		if (wakeLock == null) {
				PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

				wakeLock = powerManager.newWakeLock(wakeLockType, wakeLockTag);
				wakeLock.acquire();
    		}
    	}
    	catch(Exception e) {
    		// Nothing is held, so the next call tries again.
    		wakeLock = null;
    	}
    }
    
}
