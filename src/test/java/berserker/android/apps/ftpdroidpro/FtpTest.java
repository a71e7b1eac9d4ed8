package berserker.android.apps.ftpdroidpro;

import static org.junit.Assert.*;

import berserker.android.apps.ftpdroidlib.AppPreferences;
import berserker.android.corelib.EventLog;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FTP server as the service runs it, seen from a real FTP client. */
@RunWith(RobolectricTestRunner.class)
public class FtpTest {

	private final Device device = new Device();
	private int port;

	@Before
	public void setUp() throws Exception {
		EventLog.getInstance().clear();
		device.setWifi(true);
		port = device.serveOnLoopback();
		String home = Device.home("anonymous", "hello.txt", "hello").getPath();
		// Committed before any test starts the server, so the server it starts serves this folder.
		new AppPreferences(device.app).getPreferences().edit().putString("ftp_anonymous_home_directory", home).commit();
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	private void startServer() throws Exception {
		device.createService().startServer();
		// The server is polled for up to ten seconds of real time, with the looper running, before
		// any client connects.
		assertTrue(device.runUntil(() -> device.service.get().isRunning()));
	}

	@Test
	public void anonymousListsAndDownloadsFromTheAnonymousHome() throws Exception {
		startServer();
		FTPClient client = Device.login(port, "anonymous", "guest@example.org");
		assertNotNull(client);
		assertTrue(Arrays.asList(client.listNames()).contains("hello.txt"));
		ByteArrayOutputStream download = new ByteArrayOutputStream();
		assertTrue(client.retrieveFile("hello.txt", download));
		assertEquals("hello", download.toString());
		client.logout();
	}

	@Test
	public void anonymousIsRefusedWhenAnonymousLoginsAreOff() throws Exception {
		// Turned off before the service exists, so the server starts with anonymous logins already
		// refused.
		new AppPreferences(device.app).getFtpAnonymousEnabled().setValue(false);
		startServer();
		assertNull(Device.login(port, "anonymous", "guest@example.org"));
	}
}
