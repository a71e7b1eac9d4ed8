/*
 * Exercises DaemonService directly; Device creates it before each test over a connected loopback
 * Wi-Fi. Tests call startServer, stopServer or onStartCommand themselves and poll isRunning
 * through runUntil. The checks cover the foreground notification, the Wi-Fi lock count, the
 * server's pid file and the event log.
 */
package berserker.android.apps.ftpdroidpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import berserker.android.apps.ftpdroidlib.AppPreferences;
import berserker.android.corelib.EventLog;
import berserker.android.corelib.LogItem;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service that runs the FTP server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	private final Device device = new Device();
	private int port;
	private DaemonService service;

	@Before
	public void setUp() throws Exception {
		EventLog.getInstance().clear();
		device.setWifi(true);
		port = device.serveOnLoopback();
		service = device.createService();
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	/**
	 * Reads the pid the running server wrote under the app's data folder. A missing file reads as
	 * an empty string, so the restart check keeps polling until a file appears.
	 */
	private String pid() {
		try {
			return new String(Files.readAllBytes(Paths.get(Device.dataPath(), "bin", "pid"))).trim();
		} catch (java.io.IOException e) {
			return "";
		}
	}

	private int wifiLocks() {
		// Counts the Wi-Fi locks held through the shadowed WifiManager; the tests expect one while
		// the server runs and none after it stops.
		return shadowOf((WifiManager)device.app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount();
	}

	@Test
	public void runsTheServerWithANotificationAndAWifiLockWhileItRuns() throws Exception {
		service.startServer();
		assertTrue(device.runUntil(() -> service.isRunning()));
		// A real login shows that the server accepts connections, not only that isRunning is true.
		assertNotNull(Device.login(port, "anonymous", "guest@example.org"));
		Notification notification = shadowOf(service).getLastForegroundNotification();
		// Android takes a service to the foreground only under a notification id other than 0.
		assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
		assertEquals("FTPDroidPro is running", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The notification text is the server's address, with the port from serveOnLoopback.
		assertEquals("ftp://127.0.0.1:" + port, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(1, wifiLocks());

		assertTrue(service.stopServer());
		// Leaving the foreground can come after stopServer returns, so it is polled.
		assertTrue(device.runUntil(() -> shadowOf(service).isForegroundStopped()));
		assertFalse(service.isRunning());
		assertEquals(0, wifiLocks());
	}

	@Test
	public void aChangedFtpSettingRestartsARunningServer() throws Exception {
		service.startServer();
		assertTrue(device.runUntil(() -> service.isRunning()));
		String before = pid();
		new AppPreferences(device.app).getFtpLogEnabled().setValue(false);
		// A restart shows up as a new pid while the server is running again; the old pid is read
		// before the setting changes.
		assertTrue(device.runUntil(() -> service.isRunning() && !pid().equals(before)));
	}

	@Test
	public void startAndStopIntentsStartAndStopTheServer() throws Exception {
		service.onStartCommand(new Intent().putExtra("START", true), 0, 1);
		assertTrue(device.runUntil(() -> service.isRunning()));
		service.onStartCommand(new Intent().putExtra("STOP", true), 0, 2);
		assertTrue(device.runUntil(() -> !service.isRunning()));
	}

	@Test
	public void refusesToStartWithoutWifiWhenWifiIsRequired() throws Exception {
		device.setWifi(false);
		service.startServer();
		// Half a second is left for the service to act before the test checks that it did not
		// start.
		device.run(500);
		assertFalse(service.isRunning());
		ArrayList<LogItem> lines = new ArrayList<LogItem>();
		EventLog.getInstance().getEntriesSince(null, lines);
		// The error is the first entry in the log since it was cleared in setUp.
		assertEquals("[ERROR] Wi-Fi is not connected", lines.get(0).getMessage());
	}
}
