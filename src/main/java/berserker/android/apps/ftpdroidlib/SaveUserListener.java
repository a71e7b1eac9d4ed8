/*
 * Handles Save in the user editor: copies the form into a new edit task, checks the input, and
 * starts the task only when every check passes. A failed check shows a toast and leaves the dialog
 * and activity.taskThread unchanged.
 */
package berserker.android.apps.ftpdroidlib;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import berserker.android.corelib.DeviceUtils;

final class SaveUserListener implements View.OnClickListener {
	final IUsersActivity activity;
	private final UserAccount user;
	private final EditText nameField;
	private final EditText passwordField;
	private final EditText confirmField;
	private final EditText directoryField;
	private final CheckBox chrootBox;
	
	SaveUserListener(IUsersActivity activity, UserAccount user, EditText nameField, EditText passwordField, EditText confirmField, EditText directoryField,
																				CheckBox chrootBox) {
		this.activity = activity;
		this.user = user;
		this.nameField = nameField;
		this.passwordField = passwordField;
		this.confirmField = confirmField;
		this.directoryField = directoryField;
		this.chrootBox = chrootBox;
	}
	
  @Override
  public final void onClick(View v) {
  	UserTaskThread temp_task = new UserTaskThread(activity, UserTaskType.taskEditUser);
  	temp_task.user = user;
  	String jailedDir;
  	
  	temp_task.name = nameField.getText().toString();
  	temp_task.password = passwordField.getText().toString();
  	String confirm = confirmField.getText().toString();
  	jailedDir = directoryField.getText().toString();
  	temp_task.directory = jailedDir;
  	
  	// The /./ suffix marks a chrooted directory and is added only while the box is enabled, that
  	// is, while chroot-everyone is off. For example, /sdcard/ftp becomes /sdcard/ftp/./, and a
  	// path that already ends that way is left as it is.
  	if (chrootBox.isEnabled() && chrootBox.isChecked() && !jailedDir.endsWith("/./")) {
  		temp_task.directory = jailedDir + "/./";
  	}
  	
  	// Checks run in order and the first failure wins, so an empty name with mismatched passwords
  	// reports only the name.
  	if (DeviceUtils.isEmpty(temp_task.name)) {
  		DeviceUtils.showToast(activity, StringIds.errorEmptyName);
  	} else if (!IUsersActivity.isAscii(temp_task.name)) {
  		DeviceUtils.showToast(activity, StringIds.errorNonAsciiName);
  	} else if (DeviceUtils.isEmpty(temp_task.password)) {
  		DeviceUtils.showToast(activity, StringIds.errorEmptyPassword);
  	} else if (!DeviceUtils.objectsEqual(temp_task.password, confirm)) {
  		DeviceUtils.showToast(activity, StringIds.errorPasswordMismatch);
  	} else {
  		// The buttons are hidden before the task starts; RefreshOnFinish closes the dialog on
  		// success, and ShowErrorRunnable shows the buttons again on failure.
  		activity.setDialogBusy(true);
  		activity.taskThread = temp_task;
  		activity.taskThread.start();
  	}
  }
}
