/*
 * Re-exports R.layout identifiers under camel-case names; each field holds whatever the generated
 * table gives the layout named on its right.
 */
package berserker.android.apps.ftpdroidlib;

/**
 * Layout resource IDs, taken from the generated resource table.
 */
public final class Layouts {

	public static final int usersActivity = R.layout.users_activity;
	public static final int userDialog = R.layout.user_dialog;
	public static final int progressDialog = R.layout.progress_dialog;
	public static final int userListItem = R.layout.user_list_item;
	public static final int main = R.layout.main;
	public static final int help = R.layout.help;
}
