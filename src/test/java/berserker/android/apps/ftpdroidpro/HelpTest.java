/*
 * Builds each secondary screen under Robolectric and checks what it shows and where its up button
 * leads. The help text is read from the first child of the first view inside the content frame. Up
 * is checked through the intent the activity records as started.
 */
package berserker.android.apps.ftpdroidpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import berserker.android.apps.ftpdroidlib.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help screen, and the way up from each screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void showsTheHelpText() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Expects the layout's root to be a ViewGroup whose first child is the TextView holding
		// the text.
		ViewGroup content = (ViewGroup)((ViewGroup)help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.helpText), ((TextView)content.getChildAt(0)).getText().toString());
		assertEquals("Help", help.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void upFromEachScreenReturnsToTheMainScreen() {
		for (Class<? extends Activity> screen : new Class[] { HelpActivity.class, OptionsActivity.class, UsersActivity.class }) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			shadowOf(activity).clickMenuItem(android.R.id.home);
			Intent up = shadowOf(activity).getNextStartedActivity();
			assertEquals(screen.getName(), MainActivity.class.getName(), up.getComponent().getClassName());
			// FLAG_ACTIVITY_CLEAR_TOP makes up return to the main screen already on the back
			// stack, rather than stacking a new one on top.
			assertTrue(screen.getName(), (up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}
}
