package berserker.android.apps.ftpdroidlib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Defines the interface that service clients must implement in order to be
 * notified of the various states of the daemon process.
 */
public interface DaemonCallback extends IInterface {

	/**
	 * Notify clients that the server has been started.
	 */
	public abstract void onServerStarted() throws RemoteException;

	/**
	 * Notify clients that the server has been stopped.
	 *
	 * @param exitCode The value returned by the daemon process upon exiting.
	 */
	public abstract void onServerStopped(int exitCode) throws RemoteException;

	/**
	 * Notify clients that the network connection changed.
	 */
	public abstract void onConnectionChanged() throws RemoteException;
}
