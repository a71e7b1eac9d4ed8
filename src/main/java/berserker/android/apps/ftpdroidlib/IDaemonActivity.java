/*
 * Base activity that binds to the daemon service. On connection it wraps the binder as a
 * DaemonRemote and registers a callback from the subclass, and on connection loss it unregisters
 * that callback. While the activity exists, it listens for shared-preference changes through a
 * lazily built AppPreferences. isDaemonRunning reports false when there is no connection or when
 * the remote call fails.
 */
package berserker.android.apps.ftpdroidlib;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import berserker.android.servicelib.IServiceActivity;

/**
 * Activity bound to the daemon service. Subclasses supply the callback
 * registered with the daemon through createCallback.
 */
public abstract class IDaemonActivity extends IServiceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, ServiceInfo {

	private AppPreferences settings = null;
	private SharedPreferences preferences = null;
	/**
	 * Main BoundService remote interface.
	 */
	protected DaemonRemote daemon = null;

	private DaemonCallback callback = null;

	@Override
	protected void onConnectionLost(ComponentName className) {
		try {
			if (daemon != null) {
				if (callback != null) {
					daemon.unregisterCallback(callback);
				}
			}
		} catch (RemoteException e) {
			;
		} finally {
			// Cleared in finally so that a failed unregister still drops the stale proxy and
			// callback.
			daemon = null;
			callback = null;
		}
	}

	@Override
	protected void onConnected(ComponentName className, IBinder service) {
		try {
			daemon = DaemonRemoteStub.asInterface(service);
			if (daemon != null) {
				// A callback is only created when none is held; onConnectionLost sets it to null,
				// so each new connection gets a fresh one from createCallback.
				if (callback == null) {
					callback = createCallback();
				}
				daemon.registerCallback(callback);
			}
		} catch (RemoteException e) {
			;
		}

	}

	public abstract DaemonCallback createCallback();

	/**
	 * @return the daemon
	 */
	public final DaemonRemote getDaemon() {
		return daemon;
	}

	protected final AppPreferences getSettings() {
		if (settings == null) {
			settings = new AppPreferences(this);
		}
		return settings;
	}

	/**
	 * Return true if daemon is running.
	 * 
	 * @return
	 */
	public final boolean isDaemonRunning() {
		try {
			if (daemon != null) {
				return daemon.isRunning();
			}
		} catch (RemoteException e) {
		}
		return false;
	}

	@Override
	protected final Class getServiceClass() {
		return getDaemonServiceClass();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final AppPreferences settings = getSettings();
		if (settings != null) {
			preferences = settings.getPreferences();
			if (preferences != null) {
				preferences.registerOnSharedPreferenceChangeListener(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops preference changes made after destruction from reaching this
		// activity, and the field is nulled so a second onDestroy does nothing.
		if (preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
			preferences = null;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
}
