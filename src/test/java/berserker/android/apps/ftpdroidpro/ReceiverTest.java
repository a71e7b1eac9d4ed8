/*
 * Checks which service intent the app's receiver sends for each broadcast, reducing it to a short
 * decision string. broadcast sends the action, idles the main looper so the receiver runs, and
 * takes the next recorded startService intent. Robolectric holds that intent rather than
 * delivering it. Where the server itself must react, the test hands the intent to a created
 * DaemonService by calling onStartCommand directly.
 */
package berserker.android.apps.ftpdroidpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;
import berserker.android.apps.ftpdroidlib.AppPreferences;
import berserker.android.apps.ftpdroidlib.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The receiver's decisions for boot, Wi-Fi and the start and stop commands. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

	private final Device device = new Device();
	private AppPreferences settings;

	@Before
	public void setUp() throws Exception {
		device.setWifi(true);
		device.serveOnLoopback();
		settings = new AppPreferences(device.app);
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	/** The service intent that the broadcast of the action brings, or null. */
	private Intent broadcast(String action) {
		device.app.sendBroadcast(new Intent(action));
		// Idling runs the receiver on the main looper, after which any startService it called is
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent sent = shadowOf(device.app).getNextStartedService();
		if (sent != null) {
			// Any intent the receiver sends is expected to target DaemonService.
			assertEquals(DaemonService.class.getName(), sent.getComponent().getClassName());
		}
		return sent;
	}

	private static String decision(Intent sent) {
		// For example, an intent with START and CONNECTION_CHANGED extras reads "START on a
		// connection change". One without START reads as STOP whatever else it holds, and no
		// intent reads "none".
		return sent == null ? "none" : (sent.hasExtra("START") ? "START" : "STOP")
				+ (sent.hasExtra("CONNECTION_CHANGED") ? " on a connection change" : "");
	}

	@Test
	public void bootStartsTheServerOnlyWithAutoStartOn() {
		// Auto start on boot is off by default, so the first boot broadcast sends nothing.
		assertEquals("none", decision(broadcast(Intent.ACTION_BOOT_COMPLETED)));
		settings.getAutoStartBoot().setValue(true);
		assertEquals("START", decision(broadcast(Intent.ACTION_BOOT_COMPLETED)));
	}

	@Test
	public void commandsOfTheAppsPackageStartAndStop() {
		assertEquals("START", decision(broadcast("berserker.android.apps.ftpdroidpro.command.START")));
		assertEquals("STOP", decision(broadcast("berserker.android.apps.ftpdroidpro.command.STOP")));
		// The library package's command action is ignored; only the action under this app's
		// package counts.
		assertEquals("none", decision(broadcast("berserker.android.apps.ftpdroidlib.command.START")));
	}

	@Test
	public void wifiConnectedAndLostStartAndStopWithWifiRequiredAndAutoStartOn() throws Exception {
		// With auto start on Wi-Fi off, a network change sends nothing.
		assertEquals("none", decision(broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION)));
		settings.getAutoStartWifi().setValue(true);
		// Created here so the recorded intents can be handed to it by hand, with start ids 1 and
		// 2.
		DaemonService service = device.createService();

		Intent connected = broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		assertEquals("START on a connection change", decision(connected));
		service.onStartCommand(connected, 0, 1);
		assertTrue(device.runUntil(() -> service.isRunning()));
		// While the server runs and Wi-Fi stays connected, a Wi-Fi state change asks for nothing.
		assertEquals("none", decision(broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION)));

		device.setWifi(false);
		Intent lost = broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// After setWifi(false), the same broadcast asks for a stop.
		assertEquals("STOP on a connection change", decision(lost));
		service.onStartCommand(lost, 0, 2);
		assertTrue(device.runUntil(() -> !service.isRunning()));
	}

	@Test
	public void aConnectionChangeRefreshesTheMainScreenWithoutStoppingTheServer() throws Exception {
		DaemonService service = device.createService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView network = (TextView)main.findViewById(R.id.wifiNetwork);
		assertTrue(device.runUntil(() -> service.isRunning() && "\"loopback\"".equals(network.getText().toString())));

		device.ssid = "other";
		device.setWifi(true);
		// An intent with CONNECTION_CHANGED but neither START nor STOP only refreshes the screen.
		// The half second run afterwards shows that the server keeps running.
		service.onStartCommand(new Intent().putExtra("CONNECTION_CHANGED", true), 0, 1);
		assertTrue(device.runUntil(() -> "\"other\"".equals(network.getText().toString())));
		device.run(500);
		assertTrue(service.isRunning());
	}
}
