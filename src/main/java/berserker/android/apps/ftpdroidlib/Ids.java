/*
 * Re-exports the generated R.id values of the users screen's views and menu items under the same
 * names, so callers can reach them through one class. Each field takes its value from R when the
 * class initialises.
 */
package berserker.android.apps.ftpdroidlib;

/**
 * View and menu item IDs of the users screen, taken from the generated resource table.
 */
public final class Ids {

	public static final int listUsers = R.id.listUsers;
	public static final int btnSave = R.id.btnSave;
	public static final int btnCancel = R.id.btnCancel;
	public static final int checkChroot = R.id.checkChroot;
	public static final int checkShowOptions = R.id.checkShowOptions;
	public static final int editAccountName = R.id.editAccountName;
	public static final int editDirectory = R.id.editDirectory;
	public static final int editPassword = R.id.editPassword;
	public static final int editPasswordConfirm = R.id.editPasswordConfirm;
	public static final int layoutOptions = R.id.layoutOptions;
	public static final int progressSaving = R.id.progressSaving;
	public static final int txtDialogTitle = R.id.txtDialogTitle;
	public static final int txtAccountName = R.id.txtAccountName;
	public static final int txtDirectory = R.id.txtDirectory;
	/**
	 * The last two are menu item IDs, taken from the same R.id table as the views above.
	 */
	public static final int menuAddUser = R.id.menuAddUser;
	public static final int menuClearUsers = R.id.menuClearUsers;
}
