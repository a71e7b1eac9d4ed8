package berserker.android.apps.ftpdroidlib;

/**
 * Database of resource IDs.
 */
public final class StyleIds {

	/**
	 * Fixed identifier; it must match the app's generated theme style.
	 */
	public static final int appTheme = 2131427406;
}
