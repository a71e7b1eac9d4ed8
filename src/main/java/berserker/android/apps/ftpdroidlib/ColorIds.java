package berserker.android.apps.ftpdroidlib;

/**
 * Database of resource IDs.
 */
public final class ColorIds {

	/**
	 * Fixed resource identifiers; they must match the generated resource table of the app.
	 */
	public static final int iconDrawableId = 2131165198;

	public static final int labelStringId = 2131165195;

	public static final int summaryStringId = 2131165196;

	public static final int titleStringId = 2131165193;
}
