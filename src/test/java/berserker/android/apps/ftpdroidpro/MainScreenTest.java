/*
 * Drives MainActivity against a created DaemonService over a connected loopback Wi-Fi, checking
 * the status texts, menu actions, log drawer and licence check. Each test launches the activity
 * and then polls through Device.runUntil until both the service and the screen agree. runUntil
 * runs the main looper, delivers started services and sleeps real time. The service is created in
 * setUp, before the activity, so the app's bindService finds its binder. The log is cleared so
 * that entries from another test do not show.
 */
package berserker.android.apps.ftpdroidpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import berserker.android.apps.ftpdroidlib.AppPreferences;
import berserker.android.apps.ftpdroidlib.R;
import berserker.android.corelib.EventLog;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its menu, its log drawer and the licence check behind it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Device device = new Device();
	private int port;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		EventLog.getInstance().clear();
		device.setWifi(true);
		port = device.serveOnLoopback();
		device.createService();
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	/**
	 * Keeps the launched activity in main so that text() can look its views up.
	 */
	private MainActivity launch() {
		return main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView)main.findViewById(id)).getText().toString();
	}

	private boolean serverRunning() {
		return device.service.get().isRunning();
	}

	/**
	 * Waits for the server and for the status text together, since either one may lag behind the
	 * other.
	 */
	private void launchRunning() throws Exception {
		launch();
		assertTrue(device.runUntil(() -> serverRunning() && "Running".equals(text(R.id.serverStatus))));
	}

	@Test
	public void firstLaunchWelcomesAndItsOkStartsTheServer() throws Exception {
		// Removing first_run, which serveOnLoopback set to false, brings back the first-run state
		// so the welcome dialog appears.
		new AppPreferences(device.app).getPreferences().edit().remove("first_run").commit();
		launch();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("FTPDroidPro", shadowOf(welcome).getTitle().toString());
		// 300 ms of looper and real time show that the server does not start on its own while the
		// welcome is open.
		device.run(300);
		assertFalse(serverRunning());

		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(device.runUntil(() -> serverRunning() && "Running".equals(text(R.id.serverStatus))));
		assertEquals("ftp://127.0.0.1:" + port, text(R.id.serverAddress));
		// The screen shows the SSID in double quotes around Device's ssid value.
		assertEquals("\"loopback\"", text(R.id.wifiNetwork));
		assertFalse((Boolean)new AppPreferences(device.app).getFirstRun().getValue());
	}

	@Test
	public void laterLaunchStartsTheServerAtOnce() throws Exception {
		launchRunning();
		// No alert dialog at all means no welcome was shown, since first_run is false after
		// serveOnLoopback.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("ftp://127.0.0.1:" + port, text(R.id.serverAddress));
	}

	@Test
	public void menuTogglesTheServerAndOpensTheOtherScreens() throws Exception {
		launchRunning();
		shadowOf(main).clickMenuItem(R.id.menuToggleServer);
		assertTrue(device.runUntil(() -> !serverRunning() && "Stopped".equals(text(R.id.serverStatus))));
		// While the server is stopped, the address text falls back to a dash.
		assertEquals("-", text(R.id.serverAddress));
		shadowOf(main).clickMenuItem(R.id.menuToggleServer);
		assertTrue(device.runUntil(() -> serverRunning() && "Running".equals(text(R.id.serverStatus))));

		shadowOf(main).clickMenuItem(R.id.menuOptions);
		// Each menu item only records a started activity, and getNextStartedActivity takes them in
		// order, so each assertion reads the screen for the item just clicked.
		assertEquals(OptionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.menuUsers);
		assertEquals(UsersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.menuHelp);
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearLogEmptiesTheLogAndExitStopsServerAndService() throws Exception {
		launchRunning();
		EventLog.getInstance().add("a line");
		// The log text is polled because an added entry shows only after the screen refreshes from
		// the EventLog.
		assertTrue(device.runUntil(() -> text(R.id.logText).contains("a line")));
		shadowOf(main).clickMenuItem(R.id.menuClearLog);
		assertTrue(device.runUntil(() -> text(R.id.logText).isEmpty()));

		shadowOf(main).clickMenuItem(R.id.menuExit);
		// No runUntil here: the server is expected to be stopped by the time the click returns.
		assertFalse(serverRunning());
		assertTrue(main.isFinishing());
		Intent stopped = shadowOf(device.app).getNextStoppedService();
		assertEquals(DaemonService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void aTransferFillsTheLogDrawerAndTheHandleBlinksUntilItOpens() throws Exception {
		String home = Device.home("anonymous", "hello.txt", "hello").getPath();
		new AppPreferences(device.app).getFtpAnonymousHomeDirectory().setValue(home);
		launchRunning();
		TextView handle = (TextView)main.findViewById(R.id.drawerHandleText);
		int rest = main.getResources().getColor(R.color.handle_text);
		int highlighted = main.getResources().getColor(R.color.handle_text_highlighted);

		FTPClient client = Device.login(port, "anonymous", "guest@example.org");
		assertTrue(client.retrieveFile("hello.txt", new ByteArrayOutputStream()));
		client.logout();
		// The log line names the full path of the downloaded file under the anonymous home.
		assertTrue(device.runUntil(() -> text(R.id.logText).contains("GET " + home + "/hello.txt")));
		assertEquals(highlighted, handle.getCurrentTextColor());
		// The handle blinks on main-looper time. It is highlighted when the entry arrives, at rest
		// after 750 ms, and highlighted again after another 750 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		assertEquals(rest, handle.getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		assertEquals(highlighted, handle.getCurrentTextColor());

		((SlidingDrawer)main.findViewById(R.id.logDrawer)).open();
		// Opening the drawer sets the handle to its rest colour at once, and 1500 ms later it
		// still has not blinked.
		assertEquals(rest, handle.getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(rest, handle.getCurrentTextColor());
	}

	@Test
	public void licenceRefusalStopsEverythingAndClosesTheScreen() throws Exception {
		launchRunning();
		// Five seconds of looper time give the licence check its answer. The test expects a
		// refusal, which shows a toast, finishes the screen and stops the service.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(main.getString(berserker.android.apps.ftpdroidpro.R.string.license_check_error),
				ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		assertFalse(serverRunning());
		assertEquals(DaemonService.class.getName(),
				shadowOf(device.app).getNextStoppedService().getComponent().getClassName());
	}

}
