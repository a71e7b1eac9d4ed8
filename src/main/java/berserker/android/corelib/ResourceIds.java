/*
 * Fixed integer resource ids, one named for a string and one for a drawable.
 */
package berserker.android.corelib;

public final class ResourceIds {

	public static final int stringResId = 2131361805;
	public static final int drawableResId = 2131361804;
	
}
