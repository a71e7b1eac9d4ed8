/*
 * Checks, under Robolectric, the behaviour that account storage, settings, the server's command
 * line, the event log, the file tailer, path joining and the callback binder rely on. The server
 * tests build an FtpServerController from one shared DaemonService and fresh AppPreferences, and
 * create its base directory first. commandLine swaps the server binary for a script that echoes
 * its arguments, so the expectations are the command line as the program receives it.
 */
package berserker.android.apps.ftpdroidlib;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.wifi.WifiManager;
import app.io.tail.FileTailer;
import app.io.tail.TailerListener;
import berserker.android.apps.ftpdroidpro.DaemonService;
import berserker.android.corelib.EventLog;
import berserker.android.corelib.FileUtils;
import berserker.android.corelib.LogItem;
import berserker.android.corelib.PathUtils;
import berserker.android.corelib.ShellManager;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The service is built but not created; only the instance is needed, as the owner passed to
	 * FtpServerController.create.
	 */
	private final DaemonService info = Robolectric.buildService(DaemonService.class).get();

	/**
	 * Sets the three fields through setValue, which throws for values a RecordField refuses; that
	 * is why the method declares throws.
	 */
	private static UserAccount account(String name, String hash, String home) throws Exception {
		UserAccount account = new UserAccount();
		account.accountName.setValue(name);
		account.passwordHash.setValue(hash);
		account.homeDirectory.setValue(home);
		return account;
	}

	/**
	 * Saved records are joined by CRLF with no line end after the last one. Each record is
	 * name:hash:1:1::home followed by twelve empty fields, and the home is written as given, so
	 * /home/bob/./ stays as it is.
	 */
	@Test
	public void accountStoreWritesAndReadsThePasswdFormat() throws Exception {
		FtpServerController controller = FtpServerController.create(info, new AppPreferences(context));
		new File(controller.getBaseDir()).mkdirs();
		AccountStore store = new AccountStore(context, controller);
		store.addAccount(account("alice", "$6$hash", "/home/alice"));
		store.addAccount(account("bob", "$6$other", "/home/bob/./"));
		store.saveAccounts();
		String passwd = new String(Files.readAllBytes(Paths.get(controller.getPasswdPath())));
		assertEquals("alice:$6$hash:1:1::/home/alice::::::::::::\r\nbob:$6$other:1:1::/home/bob/./::::::::::::", passwd);

		// Of the three added lines, only carol has a non-empty home and only carol loads, so the
		// count is three. Fields missing from her line read back as empty strings.
		Files.write(Paths.get(controller.getPasswdPath()),
				(passwd + "\r\nshort:a:b\r\nnohome:h:1:1::\r\ncarol:h:1:1::/c").getBytes());
		List accounts = store.loadAccounts();
		assertEquals(3, accounts.size());
		UserAccount carol = store.getAccount(2);
		assertEquals("/c", carol.homeDirectory.getValue());
		assertEquals("", carol.timeRestrictions.getValue());

		// Saving with no accounts leaves an empty file rather than no file.
		store.clearAccounts();
		store.saveAccounts();
		assertEquals("", new String(Files.readAllBytes(Paths.get(controller.getPasswdPath()))));
	}

	/** How many of this process's open files are the given file. */
	private static int openCount(String path) throws Exception {
		// Counts the links in /proc/self/fd that point at the file's canonical path, so this works
		// only where that directory exists, as on Linux.
		int count = 0;
		String target = new File(path).getCanonicalPath();
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				count += Files.readSymbolicLink(fd.toPath()).toString().equals(target) ? 1 : 0;
			} catch (java.io.IOException closed) {
				// closed while listed
			}
		}
		return count;
	}

	/**
	 * The open-file counts before and after must match, showing that loadAccounts and
	 * FileUtils.readFile close what they open.
	 */
	@Test
	public void readsCloseTheFilesTheyRead() throws Exception {
		FtpServerController controller = FtpServerController.create(info, new AppPreferences(context));
		new File(controller.getBaseDir()).mkdirs();
		String passwd = controller.getPasswdPath();
		Files.write(Paths.get(passwd), "alice:$6$hash:1:1::/home/alice".getBytes());
		int open = openCount(passwd);
		assertEquals(1, new AccountStore(context, controller).loadAccounts().size());
		// readFile adds the platform line separator after the last line, even though the file has
		// none.
		assertEquals("alice:$6$hash:1:1::/home/alice" + System.lineSeparator(), FileUtils.readFile(passwd));
		assertEquals(open, openCount(passwd));
	}

	@Test
	public void accountStoreRefusesEmptyFieldsAndNamesTakenWhateverTheirCase() throws Exception {
		// The store is used only in memory here, so a null controller is enough for these calls.
		AccountStore store = new AccountStore(context, null);
		String[][] refused = { { "", "h", "/d", "The account name is empty" }, { "a", "", "/d", "The password is empty" },
				{ "a", "h", "", "The home directory is empty" } };
		for (String[] entry : refused) {
			try {
				store.addAccount(account(entry[0], entry[1], entry[2]));
				fail(entry[3]);
			} catch (Exception expected) {
				assertEquals(entry[3], expected.getMessage());
			}
		}
		// Names compare without regard to case: admin is refused after Admin, the message quotes
		// the refused name, and removeAccount finds ADMIN.
		store.addAccount(account("Admin", "h", "/d"));
		try {
			store.addAccount(account("admin", "h", "/d"));
			fail();
		} catch (Exception expected) {
			assertEquals("An account named admin already exists", expected.getMessage());
		}
		assertTrue(store.removeAccount("ADMIN"));
		assertEquals(0, store.getCount());
	}

	@Test
	public void recordFieldRefusesTheFileDelimiters() throws Exception {
		// Colons and CRLF are refused and the value stays as it was, while a lone LF is accepted.
		// reset restores the default "1" that was given to the constructor.
		RecordField field = new RecordField(null, "1");
		for (String bad : new String[] { "a:b", "a\r\nb" }) {
			try {
				field.setValue(bad);
				fail(bad);
			} catch (Exception expected) {
				assertEquals("1", field.getValue());
			}
		}
		field.setValue("a\nb");
		assertEquals("a\nb", field.getValue());
		field.reset();
		assertEquals("1", field.getValue());
	}

	@Test
	public void appPreferencesDefaultsAndLimits() {
		AppPreferences settings = new AppPreferences(context);
		// The default port is 21 with root and 2121 without. The wake lock setting gives the
		// high-performance Wi-Fi mode when on and null when off.
		assertEquals(ShellManager.isRoot() ? "21" : "2121", settings.getFtpPort().getValue());
		assertEquals(Boolean.TRUE, settings.getWifiRequired().getValue());
		assertEquals(Boolean.TRUE, settings.getFirstRun().getValue());
		assertEquals(Integer.valueOf(WifiManager.WIFI_MODE_FULL_HIGH_PERF), settings.getWifiWakeLock());
		settings.getPreferences().edit().putBoolean("wifi_wake_lock", false).commit();
		assertNull(settings.getWifiWakeLock());

		// Each pair is stored text and the expected limit: only a positive number gives a value,
		// while zero, negatives, non-numbers and empty text give null.
		String[][] limits = { { "50", "50" }, { "0", null }, { "-5", null }, { "fast", null }, { "", null } };
		for (String[] limit : limits) {
			settings.getPreferences().edit().putString("ftp_bandwidth_limit_download", limit[0]).commit();
			Integer value = settings.getFtpBandwidthLimitDownload();
			assertEquals(limit[0], limit[1], value == null ? null : value.toString());
		}
		// Ports up to 1023 are privileged, 1024 is not, and text that is not a number is not.
		String[][] ports = { { "21", "true" }, { "1023", "true" }, { "1024", "false" }, { "port", "false" } };
		for (String[] port : ports) {
			settings.getFtpPort().setValue(port[0]);
			assertEquals(port[0], Boolean.valueOf(port[1]), settings.isPrivilegedPort());
		}
	}

	/** The server's command line, as a pure-ftpd that only prints its words sees it. */
	private String commandLine(AppPreferences settings) throws Exception {
		FtpServerController controller = FtpServerController.create(info, settings);
		new File(controller.getBaseDir()).mkdirs();
		File binary = new File(controller.getBaseDir(), "pure-ftpd");
		// Any installed binary is held in memory and written back afterwards, so the script
		// replaces it for one run only.
		byte[] installed = binary.exists() ? Files.readAllBytes(binary.toPath()) : null;
		try {
			Files.write(binary.toPath(), "#!/bin/sh\necho \"$@\"\n".getBytes());
			binary.setExecutable(true);
			// A quote that the shell can't close would leave it waiting for the rest of the line.
			FutureTask<String> run = new FutureTask<String>(
					() -> controller.startServer().output.trim().replace(controller.getBaseDir() + "/", "BIN/"));
			// A separate thread lets get give up after ten seconds with a TimeoutException instead
			// of blocking the test.
			new Thread(run).start();
			return run.get(10, TimeUnit.SECONDS);
		} finally {
			if (installed != null) {
				Files.write(binary.toPath(), installed);
			}
		}
	}

	@Test
	public void ftpServerControllerOptionsFollowTheSettings() throws Exception {
		AppPreferences settings = new AppPreferences(context);
		settings.getFtpPort().setValue("2121");
		settings.getFtpAnonymousHomeDirectory().setValue("/anon's");
		// The quote in /anon's reaches the program intact. -A and -M come from settings left at
		// their defaults; the next step removes both by turning off chroot for everyone and
		// anonymous directory creation.
		assertEquals("BIN/log /anon's -g BIN/pid -S 0.0.0.0,2121 -l puredb:BIN/pureftpd.pdb -A -M", commandLine(settings));

		settings.getFtpBindAddress().setValue("127.0.0.1");
		settings.getFtpLogEnabled().setValue(false);
		settings.getFtpChrootEveryone().setValue(false);
		settings.getFtpAnonymousCanUpload().setValue(false);
		settings.getFtpAnonymousCanCreateDirs().setValue(false);
		settings.getFtpPassivePortRange().setValue("50000:50100");
		settings.getFtpBandwidthLimitEnabled().setValue(true);
		settings.getPreferences().edit().putString("ftp_bandwidth_limit_upload", "50").commit();
		// Turning the log off gives -f none and turning anonymous upload off gives -i. An upload
		// limit on its own gives 50: in both -t and -T, with the second half empty.
		assertEquals("BIN/log /anon's -g BIN/pid -S 127.0.0.1,2121 -l puredb:BIN/pureftpd.pdb -f none -i -p 50000:50100 -t 50: -T 50:",
				commandLine(settings));

		// Turning anonymous off replaces -i with -E, and the download limit of 70 fills the second
		// half of both limits.
		settings.getFtpAnonymousEnabled().setValue(false);
		settings.getPreferences().edit().putString("ftp_bandwidth_limit_download", "70").commit();
		assertTrue(commandLine(settings).endsWith("-f none -E -p 50000:50100 -t 50:70 -T 50:70"));
	}

	@Test
	public void eventLogKeepsTheLastHundredWithSequencesThatOnlyGrow() {
		EventLog log = EventLog.getInstance();
		log.clear();
		for (int i = 0; i < 150; i++) {
			log.add("line " + i);
		}
		ArrayList<LogItem> entries = new ArrayList<LogItem>();
		log.getEntriesSince(null, entries);
		assertEquals(100, entries.size());
		assertEquals("line 50", entries.get(0).getMessage());
		long last = entries.get(99).getSequence();
		ArrayList<LogItem> newer = new ArrayList<LogItem>();
		log.getEntriesSince(last - 1, newer);
		assertEquals(1, newer.size());

		log.clear();
		log.add("after");
		newer.clear();
		// Clearing does not restart the numbering: the next entry gets last + 1.
		log.getEntriesSince(last, newer);
		assertEquals(last + 1, newer.get(0).getSequence());
	}

	/**
	 * LF, CRLF and a lone CR each end a line, with CRLF counted as one ending; the unterminated
	 * "partial" is not delivered.
	 */
	@Test
	public void fileTailerEndsLinesOnEveryLineEnding() throws Exception {
		File file = File.createTempFile("tail", ".log");
		Files.write(file.toPath(), "lf\ncrlf\r\ncr\rpartial".getBytes());
		final List<String> lines = new CopyOnWriteArrayList<String>();
		FileTailer tailer = FileTailer.create(file, new TailerListener() {
			public void handleLine(String line) { lines.add(line); }
			public void onFileNotFound() { }
			public void onRotated() { }
		});
		try {
			for (int i = 0; i < 50 && lines.size() < 3; i++) {
				Thread.sleep(100);
			}
			// Waits up to five seconds for three lines, then 300 ms more so that a wrong fourth
			// line would have time to arrive.
			Thread.sleep(300);
			assertEquals(java.util.Arrays.asList("lf", "crlf", "cr"), lines);
		} finally {
			tailer.stop();
			file.delete();
		}
	}

	/**
	 * A slash is added only when the first part lacks one, and a slash that starts the second part
	 * is kept. An empty first part gives the second alone, and a null second part gives the first.
	 */
	@Test
	public void pathUtilsJoinsWithOneSlash() {
		assertEquals("a/b", PathUtils.joinPath("a", "b"));
		assertEquals("a/b", PathUtils.joinPath("a/", "b"));
		assertEquals("a//b", PathUtils.joinPath("a/", "/b"));
		assertEquals("b", PathUtils.joinPath("", "b"));
		assertEquals("a", PathUtils.joinPath("a", null));
	}

	@Test
	public void theCallbackProxySendsWhatTheStubReceives() throws Exception {
		final List<String> calls = new ArrayList<String>();
		DaemonCallbackStub stub = new DaemonCallbackStub() {
			public void onServerStarted() { calls.add("started"); }
			public void onServerStopped(int exitCode) { calls.add("stopped " + exitCode); }
			public void onConnectionChanged() { calls.add("connection"); }
		};
		// The proxy wraps the stub's own binder, so each call goes through transact and must reach
		// the matching stub method, with the exit code, in call order.
		DaemonCallback proxy = new DaemonCallbackProxy(stub);
		proxy.onServerStarted();
		proxy.onServerStopped(143);
		proxy.onConnectionChanged();
		assertEquals(java.util.Arrays.asList("started", "stopped 143", "connection"), calls);
	}
}
