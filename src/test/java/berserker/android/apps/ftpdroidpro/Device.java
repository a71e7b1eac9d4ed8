package berserker.android.apps.ftpdroidpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import java.net.InetAddress;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The device's part around the app under Robolectric: the Wi-Fi, and the service that Android
 * would create, bind and start.
 */
final class Device {

	final Application app = RuntimeEnvironment.getApplication();
	ServiceController<DaemonService> service;
	private int startId = 0;

	/** Wi-Fi connected with this machine's loopback address, or lost. */
	void setWifi(boolean connected) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (connected) {
			shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
			shadowOf(info).setSSID("loopback");
		}
		shadowOf((WifiManager)app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		NetworkInfo network = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
	}

	/** Creates DaemonService and hands its binder to the app's bindService. */
	DaemonService createService() {
		service = Robolectric.buildService(DaemonService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DaemonService.class), service.get().onBind(null));
		return service.get();
	}

	/** Hands each recorded startService intent to the service, as Android would. */
	void deliverStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service != null && intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(DaemonService.class.getName())) {
				service.get().onStartCommand(intent, 0, ++startId);
			}
		}
	}

	/** Lets the given real time pass, running the main looper and the started services. */
	void run(long millis) throws InterruptedException {
		for (long spent = 0; spent < millis; spent += 50) {
			deliverStartedServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		deliverStartedServices();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shuts the service down, which stops the server. */
	void shutdown() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}
}
