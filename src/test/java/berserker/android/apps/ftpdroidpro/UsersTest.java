/*
 * Drives UsersActivity through its menu, dialogs and list, checking the passwd file and database
 * the screen writes under the app's data folder. The last test also logs a saved user in over FTP.
 * Before each test the service is created so the screen can bind to it, and both files are deleted
 * so every test starts with no users. Saving is polled through runUntil, since the list grows only
 * after the work completes.
 */
package berserker.android.apps.ftpdroidpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import berserker.android.apps.ftpdroidlib.R;
import java.io.File;
import java.nio.file.Files;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The users screen, the passwd file and database behind it, and a saved user's login. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

	private final Device device = new Device();
	/**
	 * Text file of accounts, one line per user with colon-separated fields.
	 */
	private final File passwd = new File(Device.dataPath(), "bin/pureftpd.passwd");
	/**
	 * Database file the screen writes beside the passwd file; a length above zero shows that it
	 * was written.
	 */
	private final File database = new File(Device.dataPath(), "bin/pureftpd.pdb");
	private UsersActivity users;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		device.setWifi(true);
		device.createService();
		passwd.delete();
		database.delete();
		users = Robolectric.buildActivity(UsersActivity.class).setup().get();
		list = (ListView)users.findViewById(R.id.listUsers);
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	/**
	 * Fills the latest dialog's fields and clicks save. When directory is null, the dialog keeps
	 * its own value.
	 */
	private Dialog fill(String name, String password, String confirm, String directory) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText)dialog.findViewById(R.id.editAccountName)).setText(name);
		((EditText)dialog.findViewById(R.id.editPassword)).setText(password);
		((EditText)dialog.findViewById(R.id.editPasswordConfirm)).setText(confirm);
		if (directory != null) {
			((EditText)dialog.findViewById(R.id.editDirectory)).setText(directory);
		}
		dialog.findViewById(R.id.btnSave).performClick();
		return dialog;
	}

	private void addUser(String name, String password, String directory) throws Exception {
		// The count is read before the add so the wait below knows the expected size, one more.
		int count = list.getAdapter().getCount();
		shadowOf(users).clickMenuItem(R.id.menuAddUser);
		fill(name, password, password, directory);
		assertTrue(device.runUntil(() -> list.getAdapter().getCount() == count + 1));
	}

	/** Long-presses the first user, picks delete and confirms it. */
	private void removeFirstUser() {
		// Calls the list's long-click listener directly for position 0. In the menu that follows,
		// item 1 is delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private String passwdText() {
		// A missing or unreadable passwd path, including a directory, reads as null.
		try {
			return new String(Files.readAllBytes(passwd.toPath()));
		} catch (java.io.IOException e) {
			return null;
		}
	}

	@Test
	public void addRefusesEachInvalidEntryWithItsToast() throws Exception {
		shadowOf(users).clickMenuItem(R.id.menuAddUser);
		// Each row holds a name, a password, its confirmation and the toast expected. The same
		// dialog is filled each time, since an invalid entry leaves it the latest one.
		String[][] cases = {
			{ "", "pw", "pw", users.getString(R.string.errorEmptyName) },
			{ "j\u00fcrgen", "pw", "pw", users.getString(R.string.errorNonAsciiName) },
			{ "bob", "", "", users.getString(R.string.errorEmptyPassword) },
			{ "bob", "pw", "wp", users.getString(R.string.errorPasswordMismatch) } };
		for (String[] entry : cases) {
			fill(entry[0], entry[1], entry[2], null);
			assertEquals(entry[3], ShadowToast.getTextOfLatestToast());
		}
		// After 1.2 s nothing has been added and no passwd file has been created.
		device.run(1200);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(passwd.exists());
	}

	@Test
	public void optionsBoxShowsAndHidesItsPanel() {
		shadowOf(users).clickMenuItem(R.id.menuAddUser);
		Dialog dialog = ShadowDialog.getLatestDialog();
		android.widget.CheckBox box = (android.widget.CheckBox)dialog.findViewById(R.id.checkShowOptions);
		box.setChecked(true);
		assertTrue(dialog.findViewById(R.id.layoutOptions).isShown());
		box.setChecked(false);
		assertFalse(dialog.findViewById(R.id.layoutOptions).isShown());
	}

	@Test
	public void addEditDeleteAndClearFollowThePasswdFileAndTheDatabase() throws Exception {
		String home = Device.home("alice", "mine.txt", "x").getPath();
		addUser("alice", "secret", home);
		// The password is stored as a SHA-512 crypt hash, which starts with $6$.
		assertTrue(passwdText().startsWith("alice:$6$"));
		// Everyone is kept in his home by default, so no per-user marker is written.
		assertTrue(passwdText().contains(":1:1::" + home + ":"));
		assertTrue(database.length() > 0);

		list.performItemClick(null, 0, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("Edit user alice", ((TextView)edit.findViewById(R.id.txtDialogTitle)).getText().toString());
		// The second field of the first line is the hash. The edit keeps the same password, so the
		// renamed line must carry the same hash.
		String hash = passwdText().split(":")[1];
		EditText password = (EditText)edit.findViewById(R.id.editPassword);
		// The edit dialog shows the stored password, which is passed back unchanged as both
		// password and confirmation.
		fill("alicia", password.getText().toString(), password.getText().toString(), null);
		assertTrue(device.runUntil(() -> passwdText().startsWith("alicia:" + hash + ":")));

		addUser("bob", "pw", home);
		// alice, now alicia, is first in the list, so removing the first user leaves bob.
		removeFirstUser();
		assertTrue(device.runUntil(() -> list.getAdapter().getCount() == 1));
		assertTrue(passwdText().startsWith("bob:"));

		shadowOf(users).clickMenuItem(R.id.menuClearUsers);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(device.runUntil(() -> list.getAdapter().getCount() == 0));
		// Clear leaves an empty file rather than deleting it.
		assertEquals("", passwdText());
		// A row asked for after its account went is there, hidden.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).getVisibility());
	}

	@Test
	public void aFailedRemovalClosesItsBusyDialogAndSaysWhy() throws Exception {
		addUser("dave", "pw", Device.home("dave", "d.txt", "x").getPath());
		passwd.delete();
		// A directory at the passwd path makes writing it fail, so the removal reports the I/O
		// error text.
		passwd.mkdir();
		try {
			removeFirstUser();
			// After the confirm, the latest dialog is the busy dialog shown while the removal
			// runs.
			Dialog busy = ShadowDialog.getLatestDialog();
			assertTrue(device.runUntil(() -> !busy.isShowing()));
			assertTrue(ShadowToast.getTextOfLatestToast().contains("Is a directory"));
		} finally {
			// File.delete removes the empty directory, so later tests start from a missing file.
			passwd.delete();
		}
	}

	@Test
	public void aSavedUserLogsInToHisHomeWithHisPasswordOnly() throws Exception {
		// Only this test starts the server, so only it writes the loopback settings, before the
		// service starts.
		int port = device.serveOnLoopback();
		addUser("carol", "s3cret", Device.home("carol", "carols.txt", "x").getPath());
		device.service.get().startServer();
		assertTrue(device.runUntil(() -> device.service.get().isRunning()));

		// A wrong password makes Device.login return null.
		assertNull(Device.login(port, "carol", "wrong"));
		FTPClient client = Device.login(port, "carol", "s3cret");
		assertNotNull(client);
		assertTrue(java.util.Arrays.asList(client.listNames()).contains("carols.txt"));
		client.logout();
	}
}
