/*
 * Four integer identifiers written as fixed literals, unlike the sibling classes, which read
 * theirs from the generated resource table.
 */
package berserker.android.apps.ftpdroidlib;

/**
 * Database of resource IDs.
 */
public final class ColorIds {

	public static final int handleText = 2131165198;

	public static final int valueInactive = 2131165195;

	public static final int valueActive = 2131165196;

	public static final int handleTextHighlighted = 2131165193;
}
