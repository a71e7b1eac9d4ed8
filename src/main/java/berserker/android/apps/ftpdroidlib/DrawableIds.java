package berserker.android.apps.ftpdroidlib;

/**
 * Drawable resource IDs, taken from the generated resource table.
 */
public final class DrawableIds {

	public static final int handleIcon = R.drawable.handle_icon;
	public static final int handleIconHighlighted = R.drawable.handle_icon_highlighted;
	public static final int appIcon = R.drawable.app_icon;
	public static final int notification_icon = R.drawable.notification_icon;
	public static final int userIcon = R.drawable.user_icon;
}
