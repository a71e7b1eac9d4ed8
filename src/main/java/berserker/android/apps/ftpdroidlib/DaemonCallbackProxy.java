package berserker.android.apps.ftpdroidlib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Transaction codes match those handled by DaemonCallbackStub.onTransact().
 */
final class DaemonCallbackProxy implements DaemonCallback {

	/**
	 * Binder of the remote DaemonCallbackStub that all transactions go to.
	 */
	IBinder remote;

	DaemonCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void onServerStarted() throws RemoteException {
		// Codes 1, 2 and 3 must match the stub's onTransact, and so must the single int written
		// for code 2.
		transact(1, null);
	}

	@Override
	public final void onServerStopped(int exitCode) throws RemoteException {
		transact(2, Integer.valueOf(exitCode));
	}

	@Override
	public final void onConnectionChanged() throws RemoteException {
		transact(3, null);
	}

	/**
	 * Sends one call, with the exit code as its only argument when there is one.
	 */
	private void transact(int code, Integer argument) throws RemoteException {
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		//
		try {
			// The stub checks this token before reading anything, so it must come before the
			// argument.
			data.writeInterfaceToken(DaemonCallbackStub.DESCRIPTOR);
			if(argument != null) {
				data.writeInt(argument.intValue());
			}
			//
			this.remote.transact(code, data, reply, 0);
			// An exception that the stub wrote into the reply is thrown again here, on the calling
			// side.
			reply.readException();
		} finally {
			// Both parcels come from a pool and are given back on every path, failures included.
			reply.recycle();
			data.recycle();
		}
	}
}
