package berserker.android.apps.ftpdroidlib;

/**
 * Database of resource IDs.
 */
public final class LayoutIds {

	/**
	 * Fixed resource identifiers; they must match the app's generated layout resources.
	 */
	public static final int mainLayoutId = 2131492864;

	public static final int dialogLayoutId = 2131492865;

	public static final int listLayoutId = 2131492866;
}
