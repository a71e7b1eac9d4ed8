/*
 * Server side of the daemon control interface. onTransact decodes the codes sent by
 * DaemonRemoteProxy and dispatches them to the abstract DaemonRemote methods that a subclass such
 * as DaemonRemoteImpl implements. asInterface gives back the local object within the process and a
 * DaemonRemoteProxy otherwise.
 */
package berserker.android.apps.ftpdroidlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import berserker.android.corelib.DeviceUtils;

public abstract class DaemonRemoteStub extends Binder implements DaemonRemote {

	static final String DESCRIPTOR = DeviceUtils.getClassName(DaemonRemote.class);

	/*
	 * Default constructor.
	 */
	public DaemonRemoteStub() {
		// Attaching under DESCRIPTOR lets asInterface find this object through queryLocalInterface
		// in the same process.
		this.attachInterface(this, DaemonRemoteStub.DESCRIPTOR);
	}

	/**
	 * Instantiate client proxy.
	 *
	 * @return Client proxy implementor, or the local implementor in case it
	 *         lives in the same process.
	 */
	public static DaemonRemote asInterface(IBinder binder) {
		DaemonRemote result = null;
		//
		if(binder != null) {
			final IInterface interface0 = binder.queryLocalInterface(DaemonRemoteStub.DESCRIPTOR);
			if((interface0 != null) && (interface0 instanceof DaemonRemote)) {
				result = (DaemonRemote)interface0;
			}
		}
		if(result == null) {
			result = new DaemonRemoteProxy(binder);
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
				reply.writeString(DaemonRemoteStub.DESCRIPTOR);
				return true;
			case 1: {
				data.enforceInterface(DaemonRemoteStub.DESCRIPTOR);
				final DaemonCallback _arg0;
				// The callback arrives as a binder and goes through
				// DaemonCallbackStub.asInterface, giving the local object when the client shares
				// the process and a proxy otherwise.
				_arg0 = DaemonCallbackStub.asInterface(data.readStrongBinder());
				registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case 2: {
				data.enforceInterface(DaemonRemoteStub.DESCRIPTOR);
				final DaemonCallback _arg0;
				_arg0 = DaemonCallbackStub.asInterface(data.readStrongBinder());
				unregisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case 3: {
				data.enforceInterface(DaemonRemoteStub.DESCRIPTOR);
				startServer();
				reply.writeNoException();
				return true;
			}
			case 4: {
				data.enforceInterface(DaemonRemoteStub.DESCRIPTOR);
				stopServer();
				reply.writeNoException();
				return true;
			}
			case 5: {
				data.enforceInterface(DaemonRemoteStub.DESCRIPTOR);
				final boolean _result = isRunning();
				reply.writeNoException();
				// The result follows the no-exception marker as one byte, 1 or 0, in the order
				// DaemonRemoteProxy.isRunning reads it.
				reply.writeByte((byte)(_result ? 1 : 0));
				return true;
			}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
