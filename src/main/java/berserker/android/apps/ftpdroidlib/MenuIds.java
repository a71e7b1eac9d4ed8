package berserker.android.apps.ftpdroidlib;

/**
 * Database of resource IDs.
 */
public final class MenuIds {

	/**
	 * Fixed resource identifiers; they must match the app's generated menu resources.
	 */
	public static final int main = 2131492864;

	public static final int options = 2131492865;

	public static final int users = 2131492866;
}
