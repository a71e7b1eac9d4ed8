/*
 * Re-exports the generated R.id values of views and menu items under the same names, so other code
 * can reach them through this one class. Each value comes from R when the class initialises.
 */
package berserker.android.apps.ftpdroidlib;

/**
 * View and menu item IDs of the main and options screens, taken from the generated resource table.
 */
public final class ViewIds {

	public static final int drawerHandleIcon = R.id.drawerHandleIcon;
	public static final int drawerHandleText = R.id.drawerHandleText;
	public static final int logDrawer = R.id.logDrawer;
	public static final int logText = R.id.logText;
	public static final int serverAddress = R.id.serverAddress;
	public static final int serverHint = R.id.serverHint;
	public static final int serverStatus = R.id.serverStatus;
	public static final int wifiInfoPanel = R.id.wifiInfoPanel;
	public static final int wifiNetwork = R.id.wifiNetwork;
	/**
	 * From here on the entries are menu items, still taken from R.id like the views above.
	 */
	public static final int menuToggleServer = R.id.menuToggleServer;
	public static final int menuOptions = R.id.menuOptions;
	public static final int menuUsers = R.id.menuUsers;
	public static final int menuHelp = R.id.menuHelp;
	public static final int menuClearLog = R.id.menuClearLog;
	public static final int menuExit = R.id.menuExit;
	public static final int menuResetDefaults = R.id.menuResetDefaults;
}
