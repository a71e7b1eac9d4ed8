/*
 * Copies string resource identifiers from the generated R.string table under the same names, so
 * other code can reach every message, title and label through this one class. Each field takes its
 * value from the R class the library is built with when this class initialises, and none is
 * computed here.
 */
package berserker.android.apps.ftpdroidlib;

/**
 * String resource IDs, taken from the generated resource table.
 */
public final class StringIds {

	/**
	 * The fields run in alphabetical order of their names, which keeps a duplicate or a missing
	 * entry easy to spot.
	 */
	public static final int accountExistsId = R.string.accountExistsId;
	public static final int actionDelete = R.string.actionDelete;
	public static final int actionEdit = R.string.actionEdit;
	public static final int applicationIconDisabled = R.string.applicationIconDisabled;
	public static final int bandwidthLimitSummary = R.string.bandwidthLimitSummary;
	public static final int bandwidthNoLimitSummary = R.string.bandwidthNoLimitSummary;
	public static final int buttonNo = R.string.buttonNo;
	public static final int buttonYes = R.string.buttonYes;
	public static final int clearUsersMessage = R.string.clearUsersMessage;
	public static final int clearUsersTitle = R.string.clearUsersTitle;
	public static final int editUserTitle = R.string.editUserTitle;
	public static final int emptyAccountNameId = R.string.emptyAccountNameId;
	public static final int emptyHomeDirectoryId = R.string.emptyHomeDirectoryId;
	public static final int emptyUsernameId = R.string.emptyUsernameId;
	public static final int errorDatabaseCommit = R.string.errorDatabaseCommit;
	public static final int errorEmptyName = R.string.errorEmptyName;
	public static final int errorEmptyPassword = R.string.errorEmptyPassword;
	public static final int errorNonAsciiName = R.string.errorNonAsciiName;
	public static final int errorPasswordHash = R.string.errorPasswordHash;
	public static final int errorPasswordMismatch = R.string.errorPasswordMismatch;
	public static final int errorUserExists = R.string.errorUserExists;
	public static final int firstRunMessage = R.string.firstRunMessage;
	public static final int helpTitle = R.string.helpTitle;
	public static final int marketSummary = R.string.marketSummary;
	public static final int marketTitle = R.string.marketTitle;
	public static final int newUserTitle = R.string.newUserTitle;
	/**
	 * notification_address and wifi_not_connected keep underscores because every field copies its
	 * resource name as it stands; the camel-case fields do the same with camel-case resources.
	 */
	public static final int notification_address = R.string.notification_address;
	public static final int ok = R.string.ok;
	public static final int optionsTitle = R.string.optionsTitle;
	public static final int privilegedPortWarning = R.string.privilegedPortWarning;
	public static final int removeUserMessage = R.string.removeUserMessage;
	public static final int removeUserTitle = R.string.removeUserTitle;
	/**
	 * serverRunning and serverStopped each have a matching Hint entry, one pair for each server
	 * state.
	 */
	public static final int serverRunning = R.string.serverRunning;
	public static final int serverRunningHint = R.string.serverRunningHint;
	public static final int serverStopped = R.string.serverStopped;
	public static final int serverStoppedHint = R.string.serverStoppedHint;
	public static final int startServer = R.string.startServer;
	public static final int stopServer = R.string.stopServer;
	public static final int userDirectoryFormat = R.string.userDirectoryFormat;
	public static final int usersTitle = R.string.usersTitle;
	public static final int wifi_not_connected = R.string.wifi_not_connected;
}
