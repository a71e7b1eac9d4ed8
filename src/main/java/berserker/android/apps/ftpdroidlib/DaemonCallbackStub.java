/*
 * Receives daemon state notices over Binder. onTransact unpacks incoming transaction codes and
 * calls the abstract DaemonCallback methods that a subclass supplies. asInterface turns a received
 * IBinder into a DaemonCallback, which is the local object in the same process and a
 * DaemonCallbackProxy otherwise.
 */
package berserker.android.apps.ftpdroidlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import berserker.android.corelib.DeviceUtils;

public abstract class DaemonCallbackStub extends Binder implements DaemonCallback {

	/**
	 * Interface token that enforceInterface checks on every incoming call and that
	 * INTERFACE_TRANSACTION returns.
	 */
	static final String DESCRIPTOR = DeviceUtils.getClassName(DaemonCallback.class);

	/**
	 * Default constructor.
	 */
	public DaemonCallbackStub() {
		// Registering under DESCRIPTOR lets queryLocalInterface in asInterface hand back this very
		// object when caller and callback share a process.
		this.attachInterface(this, DaemonCallbackStub.DESCRIPTOR);
	}

	/**
	 * Instantiate client proxy.
	 *
	 * @return Client proxy implementor, or the local implementor in case it
	 *         lives in the same process.
	 */
	public static DaemonCallback asInterface(IBinder binder) {
		DaemonCallback result = null;
		//
		if(binder != null) {
			final IInterface interface0 = binder.queryLocalInterface(DaemonCallbackStub.DESCRIPTOR);
			// A local object found under the descriptor is used directly; anything else is wrapped
			// in a DaemonCallbackProxy.
			if((interface0 != null) && (interface0 instanceof DaemonCallback)) {
				result = (DaemonCallback)interface0;
			}
		}
		if(result == null) {
			result = new DaemonCallbackProxy(binder);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Binder#asBinder()
	 */
	@Override
	public IBinder asBinder() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Binder#onTransact(int, android.os.Parcel, android.os.Parcel, int)
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch(code) {
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString(DaemonCallbackStub.DESCRIPTOR);
				return true;
			// Codes: 1 is started, 2 is stopped with an int exit code read from the parcel, 3 is
			// connection changed; senders must use the same numbers.
			case 1: {
				data.enforceInterface(DaemonCallbackStub.DESCRIPTOR);
				onServerStarted();
				reply.writeNoException();
				return true;
			}
			case 2: {
				data.enforceInterface(DaemonCallbackStub.DESCRIPTOR);
				final int _arg0 = data.readInt();
				onServerStopped(_arg0);
				reply.writeNoException();
				return true;
			}
			case 3: {
				data.enforceInterface(DaemonCallbackStub.DESCRIPTOR);
				onConnectionChanged();
				reply.writeNoException();
				return true;
			}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
