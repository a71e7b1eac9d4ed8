/*
 * Base screen that lists FTP accounts and edits them through dialogs. onCreate loads an
 * AccountStore tied to an FtpServerController and attaches a UserListAdapter to the list. Taps,
 * long presses and menu items open the editor or a confirmation, and their listeners store a
 * UserTaskThread in taskThread and start it. That thread changes accounts while holding lock and
 * reports back by posting to handler. Before a new editor, confirmation or clear prompt opens, the
 * old dialog is dismissed and the previous task joined.
 */
package berserker.android.apps.ftpdroidlib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import berserker.android.corelib.DeviceUtils;
import berserker.android.corelib.VisibilityAnimator;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public abstract class IUsersActivity extends SherlockActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ServiceInfo {
	/**
	 * Guards userList; the task thread holds it while changing accounts, and the adapter and the
	 * menu update read under it.
	 */
	Object lock = new Object();
	
	AccountStore userList = null;
	FtpServerController server = null;
	/**
	 * The dialog this class last opened (editor, busy dialog or long-press list), or null;
	 * confirmation prompts shown through DeviceUtils are not stored here.
	 */
	Dialog dialog = null;
	/**
	 * Created with the activity on the UI thread, so runnables that tasks post to it run there.
	 */
	Handler handler = new Handler();
	UserTaskThread taskThread = null;
	UserListAdapter adapter = null;
	
	private AppPreferences settings = null;
	private MenuItem clearMenuItem = null;
	
	/**
	 * Swaps the editor's Save and Cancel buttons for its progress indicator while a save runs, and
	 * back when ShowErrorRunnable reports a failure; does nothing when no dialog is open.
	 */
	void setDialogBusy(boolean value) {
		if (dialog != null) {
			dialog.findViewById(Ids.btnSave).setVisibility(value ? View.GONE : View.VISIBLE);
			dialog.findViewById(Ids.btnCancel).setVisibility(value ? View.GONE : View.VISIBLE);
			dialog.findViewById(Ids.progressSaving).setVisibility(value ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Opens the editor for an existing account, or an empty form when user is null; the old dialog
	 * is dismissed and the previous task joined first.
	 */
	void showUserDialog(final UserAccount user) {
		dismissDialog();
		joinTask();
		
		dialog = new Dialog(this);
		dialog.setOnDismissListener(new DismissJoinListener(this));
		dialog.getWindow().setFlags(LayoutParams.FLAG_BLUR_BEHIND, LayoutParams.FLAG_BLUR_BEHIND);
		// Android requires requestFeature to be called before setContentView, which would
		// otherwise throw.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(Layouts.userDialog);
		
		TextView dialog_title = (TextView)dialog.findViewById(Ids.txtDialogTitle);
		
		if (user != null)
			dialog_title.setText(getString(StringIds.editUserTitle, user.accountName.getValue()));
		else
			dialog_title.setText(StringIds.newUserTitle);
		
		EditText accountName = (EditText)dialog.findViewById(Ids.editAccountName);
		EditText password = (EditText)dialog.findViewById(Ids.editPassword);
		EditText passwordConfirm = (EditText)dialog.findViewById(Ids.editPasswordConfirm);
		EditText directoryName = (EditText)dialog.findViewById(Ids.editDirectory);
		CheckBox chroot = (CheckBox)dialog.findViewById(Ids.checkChroot);
		VisibilityAnimator optionsAnimator = new VisibilityAnimator(dialog.findViewById(Ids.layoutOptions));
		
		((CheckBox)dialog.findViewById(Ids.checkShowOptions)).setOnCheckedChangeListener(new CheckBoxToggleListener(this, optionsAnimator));
		
		if(user != null)
		{
			accountName.setText(user.accountName.getValue());
			password.setText(user.passwordHash.getValue());
			// The stored value in passwordHash is the hash itself, so the confirm field gets the
			// same text and an unchanged save compares equal to it.
			passwordConfirm.setText(user.passwordHash.getValue());
			
			String directoryValue = user.homeDirectory.getValue();
			
			// A home directory ending in /./ marks a chrooted account, so /sdcard/ftp/./ is shown
			// as /sdcard/ftp with chroot ticked.
			if (directoryValue.endsWith("/./")) {
				directoryName.setText(directoryValue.substring(0, directoryValue.length() - 3));
				chroot.setChecked(true);
			} else {
				directoryName.setText(directoryValue);
				chroot.setChecked(false);
			}
		}
		
		// When every user is chrooted, the box is forced on and disabled; SaveUserListener then
		// adds no /./ because the box is disabled.
		if ((Boolean)getSettings().getFtpChrootEveryone().getValue()) {
			chroot.setChecked(true);
			chroot.setEnabled(false);
		}
		
		// A new account, or one with an empty directory, gets the anonymous home setting, or the
		// default home directory when that setting is empty.
		if (DeviceUtils.isEmpty(directoryName.getText().toString())) {
			String home_directory = (String)getSettings().getFtpAnonymousHomeDirectory().getValue();
			
			directoryName.setText(DeviceUtils.isEmpty(home_directory) ? AppPreferences.defaultHomeDirectory() : home_directory);
		}
		
		((Button)dialog.findViewById(Ids.btnSave)).setOnClickListener(new SaveUserListener(this, user, accountName, password, passwordConfirm, directoryName, chroot));		
		((Button)dialog.findViewById(Ids.btnCancel)).setOnClickListener(new CancelListener(this));		
		
		dialog.show();
	}
	
	/**
	 * Encodes with the platform default charset and decodes the bytes with a strict US-ASCII
	 * decoder. A byte above 127 makes the decoder throw, which returns false, and a null string
	 * also ends in false. For example, bob gives true, and a name with an accented letter gives
	 * false.
	 */
	public static boolean isAscii(String data) {
		try {
			return Charset.forName("US-ASCII").newDecoder().decode(ByteBuffer.wrap(data.getBytes())).toString() != null;
		} catch (Exception ex) {
			// not decodable as US-ASCII
		}
		
		return false;
	}
	
	/**
	 * Asks before deleting, and Yes hands the account to RemoveUserListener; a null user still
	 * closes the old dialog but shows nothing.
	 */
	void showRemoveConfirm(UserAccount user) {
		dismissDialog();
		joinTask();
		
		if (user != null) {
			DeviceUtils.showDialog(this, getString(StringIds.removeUserTitle), getString(StringIds.removeUserMessage, user.accountName.getValue()), getString(StringIds.buttonYes), getString(StringIds.buttonNo), new RemoveUserListener(this, user));
		}
	}
	
	/**
	 * Redraws the list from userList under lock, then updates the Clear item; RefreshOnFinish
	 * calls it on the UI thread.
	 */
	void refreshUserList() {
		synchronized (lock) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		
		updateMenuState();
	}
	
	/**
	 * The preferences object is created on first use and reused afterwards.
	 */
	private AppPreferences getSettings() {
		if (settings == null)
			settings = new AppPreferences(this);
		
		return settings;
	}
	
	/**
	 * Blocks the caller, usually the UI thread, until the last started task ends, then drops it.
	 * An interrupt ends the wait early, but the reference is still cleared.
	 */
	final void joinTask() {
		if (taskThread != null) {
			try {
				taskThread.join();
			} catch (InterruptedException ex) {
				// interrupted while waiting for the task
			} finally {
				taskThread = null;
			}
		}
	}
	
	/**
	 * Enables Clear only when at least one account exists; before onCreateOptionsMenu has run, the
	 * item is null and is left alone.
	 */
	final void updateMenuState() {
		int count = 0;
		
		synchronized (lock) {
			count = (userList != null) ? userList.getCount() : 0;
		}

		if (clearMenuItem != null) {
			clearMenuItem.setEnabled(count > 0);
		}
	}
	
	/**
	 * Replaces any dialog with a busy dialog that has no title; unlike the editor, it doesn't join
	 * the previous task.
	 */
	void showProgressDialog() {
		dismissDialog();
		dialog = new Dialog(this);
		dialog.setOnDismissListener(new DismissJoinListener(this));
		dialog.getWindow().setFlags(LayoutParams.FLAG_BLUR_BEHIND, LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(Layouts.progressDialog);
		
		dialog.show();
	}
	
	/**
	 * Nulling the field lets later calls and DismissJoinListener's check see that no dialog is
	 * held.
	 */
	final void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate for it to take effect.
		setTheme(StyleIds.appTheme);
		super.onCreate(savedInstanceState);
		
		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(StringIds.usersTitle);
		
		setContentView(Layouts.usersActivity);
		
		// This activity serves as the controller's ServiceInfo; the accounts are loaded before the
		// adapter is attached, so the first draw shows the saved list.
		server = FtpServerController.create(this, getSettings());
		
		userList = new AccountStore(this, server);
		userList.loadAccounts();
		
		ListView lstUsers = (ListView)findViewById(Ids.listUsers);
		lstUsers.setOnItemClickListener(this);
		lstUsers.setOnItemLongClickListener(this);
		adapter = new UserListAdapter(this);
		lstUsers.setAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(MenuIds.users, menu);
		clearMenuItem = menu.findItem(Ids.menuClearUsers);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// Waits for a running task so its save and database rebuild finish before teardown goes
		// on.
		joinTask();
		super.onDestroy();
	}
	
	/**
	 * A tap opens the editor for that row; a position with no account does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			UserAccount user = adapter.getUser(position);
			if (user != null) {
				showUserDialog(user);
			}
		}
	}
	
	/**
	 * Offers Edit and Delete, in the order that UserActionListener maps to items 0 and 1.
	 * Returning true consumes the long press, so no click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		dismissDialog();
		
		if (adapter != null) {
			UserAccount user = adapter.getUser(position);
			if (user != null) {
				ArrayList<String> items = new ArrayList<String>();
				
				items.add(getResources().getString(StringIds.actionEdit));
				items.add(getResources().getString(StringIds.actionDelete));
				
				AlertDialog.Builder listBuilder = new AlertDialog.Builder(this);
				listBuilder.setTitle(user.accountName.getValue());
				listBuilder.setIcon(DrawableIds.userIcon);
				listBuilder.setItems(items.toArray(new String[items.size()]), new UserActionListener(this, user));
				
				dialog = listBuilder.create();
				dialog.show();
			}
		}
		
		return true;
	}
	
	/**
	 * Home starts the class returned by getMainActivityClass, Add opens an empty editor, and Clear
	 * dismisses the dialog, joins the task and asks for confirmation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		if (item.getItemId() == android.R.id.home) {
			Intent upIntent = new Intent(this, getMainActivityClass());
			// Going up reuses an existing instance of the main screen and clears activities
			// above it.
			upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(upIntent);
			
			result = true;
		} else if (item.getItemId() == Ids.menuAddUser) {
			showUserDialog(null);
			result = true;
		} else if (item.getItemId() == Ids.menuClearUsers) {
			dismissDialog();
			joinTask();
			DeviceUtils.showDialog(this, getString(StringIds.clearUsersTitle),
																					getString(StringIds.clearUsersMessage),
																					getString(StringIds.buttonYes),
																					getString(StringIds.buttonNo), new ClearUsersListener(this));
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Recomputes whether Clear is enabled each time the menu is prepared.
		updateMenuState();
		return super.onPrepareOptionsMenu(menu);
	}
}
