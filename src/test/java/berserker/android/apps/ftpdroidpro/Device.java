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
import berserker.android.apps.ftpdroidlib.AppPreferences;
import berserker.android.corelib.DeviceUtils;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import org.apache.commons.net.ftp.FTPClient;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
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

	/**
	 * Every Device in a test shares the one application Robolectric gives that test.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	ServiceController<DaemonService> service;
	/**
	 * Counts up across deliveries, so the service sees start ids 1, 2, 3, as Android numbers them.
	 */
	private int startId = 0;
	/** The name of the Wi-Fi network that setWifi connects. */
	String ssid = "loopback";
	/** Whether run() moves the main looper's clock along with the real time. */
	boolean advanceClock = false;

	/** Wi-Fi connected with this machine's loopback address, or lost. */
	void setWifi(boolean connected) {
		// A fresh WifiInfo on each call; when Wi-Fi is lost it carries no address and no SSID.
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (connected) {
			shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
			shadowOf(info).setSSID(ssid);
		}
		shadowOf((WifiManager)app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The ConnectivityManager is set to the same state as the WifiManager, so both give the
		// same answer.
		NetworkInfo network = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
	}

	/** Creates DaemonService and hands its binder to the app's bindService. */
	DaemonService createService() {
		// create() runs only onCreate; binding goes through the app's bindService, and starting
		// goes through deliverStartedServices.
		service = Robolectric.buildService(DaemonService.class).create();
		// The app's bindService then hands back this very service, so the screens and the test
		// share one instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DaemonService.class), service.get().onBind(null));
		return service.get();
	}

	/** Hands each recorded startService intent to the service, as Android would. */
	void deliverStartedServices() {
		Intent intent;
		// Drains the whole queue; intents for any other component are dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service != null && intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(DaemonService.class.getName())) {
				service.get().onStartCommand(intent, 0, ++startId);
			}
		}
	}

	/** Lets the given real time pass, running the main looper and the started services. */
	void run(long millis) throws InterruptedException {
		// Works in 50 ms steps, so run(100) is two steps. With advanceClock each step moves the
		// looper clock 50 ms; without it only messages already due run.
		for (long spent = 0; spent < millis; spent += 50) {
			deliverStartedServices();
			if (advanceClock) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
			Thread.sleep(50);
		}
		// Picks up intents that the last step's idle started.
		deliverStartedServices();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs until the condition holds, for ten seconds at most; tells whether it came. */
	boolean runUntil(BooleanSupplier condition) throws InterruptedException {
		// 200 tries of run(50) come to about 200 × 50 ms = 10 s.
		for (int tries = 0; tries < 200 && !condition.getAsBoolean(); tries++) {
			run(50);
		}
		// Checked once more, so a condition that came on the last try still counts.
		return condition.getAsBoolean();
	}

	/** Settings for a server on 127.0.0.1 and a free port, past the first run. */
	int serveOnLoopback() throws Exception {
		int port;
		// Port 0 lets the system pick a free port. The socket is closed at once so the server can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// first_run false keeps the welcome dialog away. commit() writes before the call returns.
		new AppPreferences(app).getPreferences().edit().putString("ftp_bind_address", "127.0.0.1")
				.putString("ftp_port", String.valueOf(port)).putBoolean("first_run", false).commit();
		return port;
	}

	/** A folder under target/ftp-homes that every user may use, holding the given file. */
	static File home(String name, String fileName, String content) throws Exception {
		File home = new File("target/ftp-homes", name).getAbsoluteFile();
		home.mkdirs();
		// false makes the folder writable for every user, not only its owner.
		home.setWritable(true, false);
		// Overwrites the file if it is already there from an earlier test.
		Files.write(new File(home, fileName).toPath(), content.getBytes());
		return home;
	}

	/** An FTP client logged in to the server on 127.0.0.1, or null when the login is refused. */
	static FTPClient login(int port, String user, String password) throws Exception {
		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", port);
		// Passive mode makes the client open each data connection to the server.
		client.enterLocalPassiveMode();
		if (client.login(user, password)) {
			return client;
		}
		// On a refused login the connection is closed before returning null.
		client.disconnect();
		return null;
	}

	/** The app's data folder. */
	static String dataPath() {
		return DeviceUtils.getPackageDataPath(DaemonService.class.getPackage());
	}

	/** Shuts the service down, which stops the server. */
	void shutdown() {
		if (service != null) {
			service.destroy();
			// Cleared so a second call does nothing; each tearDown calls it.
			service = null;
		}
	}
}
