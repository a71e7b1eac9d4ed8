package berserker.android.apps.ftpdroidlib;

/**
 * Database of resource IDs.
 */
public final class ArrayIds {

	/**
	 * Fixed identifier; it must match the app's generated array resource.
	 */
	public static final int arrayId = 2130968576;
}
