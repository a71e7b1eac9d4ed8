package berserker.android.apps.ftpdroidlib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Defines the interface that clients must implement in order to be capable of
 * controlling the FTP server daemon process.
 */
public interface DaemonRemote extends IInterface {

	/**
	 * Attempt to start the daemon process.
	 */
	public abstract void startServer() throws RemoteException;

	/**
	 * Register remote client to receive callback notifications.
	 *
	 * @param callback Remote proxy to receive callback.
	 */
	public abstract void registerCallback(DaemonCallback callback) throws RemoteException;

	/**
	 * Attempt to stop the daemon process.
	 */
	public abstract void stopServer() throws RemoteException;

	/**
	 * De-register remote client to receive callback notifications.
	 *
	 * @param callback Remote proxy to un-register as a receiver.
	 */
	public abstract void unregisterCallback(DaemonCallback callback) throws RemoteException;

	/**
	 * Determine whether the daemon process is currently running.
	 *
	 * @return Boolean indication.
	 */
	public abstract boolean isRunning() throws RemoteException;
}
