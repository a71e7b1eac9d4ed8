/*
 * Client-side DaemonRemote that turns each call into a Parcel transaction on the remote IBinder.
 * Each method writes the DaemonRemoteStub descriptor token, transacts with a fixed code and calls
 * readException so a remote exception is rethrown here. It then recycles both parcels in a finally
 * block, whatever the outcome.
 */
package berserker.android.apps.ftpdroidlib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Transaction codes match those handled by DaemonRemoteStub.onTransact().
 */
final class DaemonRemoteProxy implements DaemonRemote {

	IBinder remote;

	DaemonRemoteProxy(IBinder remote) {
		this.remote = remote;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.IInterface#asBinder()
	 */
	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void startServer() throws RemoteException {
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		//
		try {
			// Codes used: 1 register, 2 unregister, 3 start, 4 stop, 5 isRunning; they must match
			// DaemonRemoteStub.onTransact, or the wrong method runs.
			data.writeInterfaceToken(DaemonRemoteStub.DESCRIPTOR);
			//
			this.remote.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void registerCallback(DaemonCallback callback) throws RemoteException {
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		//
		try {
			// With a null callback no transaction is made and the call does nothing, though both
			// parcels are still recycled.
			if(callback != null) {
				data.writeInterfaceToken(DaemonRemoteStub.DESCRIPTOR);
				data.writeStrongBinder(callback.asBinder());
				//
				this.remote.transact(1, data, reply, 0);
				reply.readException();
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void stopServer() throws RemoteException {
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		//
		try {
			data.writeInterfaceToken(DaemonRemoteStub.DESCRIPTOR);
			//
			this.remote.transact(4, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void unregisterCallback(DaemonCallback callback) throws RemoteException {
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		//
		try {
			if(callback != null) {
				data.writeInterfaceToken(DaemonRemoteStub.DESCRIPTOR);
				data.writeStrongBinder(callback.asBinder());
				//
				this.remote.transact(2, data, reply, 0);
				reply.readException();
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isRunning() throws RemoteException {
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		boolean result = false;
		//
		try {
			data.writeInterfaceToken(DaemonRemoteStub.DESCRIPTOR);
			//
			this.remote.transact(5, data, reply, 0);
			reply.readException();
			// The stub writes one byte after the no-exception marker, and only 1 counts as
			// running.
			result = (reply.readByte() == 1);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}
}
