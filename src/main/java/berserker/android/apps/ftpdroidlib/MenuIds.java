package berserker.android.apps.ftpdroidlib;

/**
 * Database of resource IDs.
 */
public final class MenuIds {

	/**
	 * Fixed identifier; it must match the app's generated menu resource.
	 */
	public static final int menuId = 2131427406;
}
