package berserker.android.corelib;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Keeps at most one Wi-Fi lock of the given mode under a fixed tag.
 */
public final class WifiLocker {

	private int mode;
	private String tag;

	private WifiManager.WifiLock wifiLock = null;

	public WifiLocker(int mode, String tag) {
		this.mode = mode;
		this.tag = tag;
	}

	/**
	 * The high performance mode keeps the radio fully awake while the lock is held.
	 */
	public static int getWifiMode() {
		return WifiManager.WIFI_MODE_FULL_HIGH_PERF;
	}

	/**
	 * Does nothing if a lock is already held, so repeated calls do not stack.
	 */
	public final void acquire(Context context) {
		if (wifiLock == null) {
			WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			// The lock is made only on the first acquire after a release. Mode and tag stay as
			// given at construction.
			wifiLock = wifiManager.createWifiLock(mode, tag);
			wifiLock.acquire();
		}
	}

	/**
	 * Safe to call when nothing is held.
	 */
	public final void release() {
		if (wifiLock != null) {
			// Releasing a lock that is no longer held throws, so it is checked first.
			if (wifiLock.isHeld()) {
				wifiLock.release();
			}
			wifiLock = null;
		}
	}

}
