package berserker.android.apps.ftpdroidlib;

/**
 * XML resource IDs, taken from the generated resource table.
 */
public final class XmlIds {

	/**
	 * The options screen definition, following R.xml.
	 */
	public static final int preferences = R.xml.preferences;
}
