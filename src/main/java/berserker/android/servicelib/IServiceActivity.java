package berserker.android.servicelib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Activity that starts and binds to the service of getServiceClass(). Subclasses hear of the
 * binding through onConnected and onConnectionLost.
 */
public abstract class IServiceActivity extends SherlockActivity {

	/**
	 * True only between a bindService call that returned true and the next unbind.
	 */
	private boolean bound = false;

	private final ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			onConnected(className, service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			onConnectionLost(className);
		}

	};

	protected abstract Class getServiceClass();

	protected void onConnected(ComponentName className, IBinder service) {
	}

	protected void onConnectionLost(ComponentName className) {
	}

	/**
	 * Starts the service, so that it outlives the binding, and binds to it once.
	 */
	protected final void startService() {
		Intent intent = new Intent(this, getServiceClass());

		// Started before binding so the service keeps running after unbind. Each call delivers a
		// new start to the service.
		startService(intent);
		if (!bound) {
			// A false result leaves bound false, so the next call tries to bind again.
			bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Unbinds, and with stop also stops the service. An unbind brings no disconnect call, so
	 * onConnectionLost is called here.
	 */
	protected final void stopService(boolean stop) {
		Intent intent = new Intent(this, getServiceClass());

		if (bound) {
			// Cleared before unbinding, so a second call can't unbind twice, which would throw.
			bound = false;
			unbindService(connection);
			onConnectionLost(intent.getComponent());
		}
		if (stop) {
			stopService(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds without stopping, so a started service outlives the activity.
		stopService(false);
		super.onDestroy();
	}

}
