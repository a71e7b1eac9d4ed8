/*
 * Builds OptionsActivity and checks how its preferences react to settings written through
 * AppPreferences. Values are changed directly in the shared preferences while the screen is open,
 * with no looper run in between. Each check therefore relies on the screen updating summaries,
 * enabled states and toasts as soon as the value changes.
 */
package berserker.android.apps.ftpdroidpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import berserker.android.apps.ftpdroidlib.AppPreferences;
import berserker.android.apps.ftpdroidlib.R;
import berserker.android.corelib.ShellManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The options screen. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class OptionsTest {

	private OptionsActivity options;
	private AppPreferences settings;

	@Before
	public void setUp() {
		options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		// Settings are made on the activity itself, the same context the screen was built with.
		settings = new AppPreferences(options);
	}

	private Preference preference(String key) {
		return options.findPreference(key);
	}

	@Test
	public void summariesAndDependentPreferencesFollowTheSettings() {
		// The port's summary is its current value as AppPreferences reads it.
		assertEquals(settings.getFtpPort().getValue(), preference("ftp_port").getSummary());
		assertEquals("No limit", preference("ftp_bandwidth_limit_download").getSummary().toString());
		// Rate limits stay disabled until the limit switch is on, which it is not by default.
		assertFalse(preference("ftp_bandwidth_limit_download").isEnabled());

		settings.getFtpBandwidthLimitEnabled().setValue(true);
		settings.getPreferences().edit().putString("ftp_bandwidth_limit_upload", "50").commit();
		assertTrue(preference("ftp_bandwidth_limit_upload").isEnabled());
		// The summary appends KB/s to the stored number, so 50 reads as 50 KB/s.
		assertEquals("50 KB/s", preference("ftp_bandwidth_limit_upload").getSummary().toString());

		assertTrue(preference("ftp_anonymous_can_upload").isEnabled());
		settings.getFtpAnonymousEnabled().setValue(false);
		// Turning anonymous logins off disables all three anonymous settings that depend on it.
		for (String key : new String[] { "ftp_anonymous_can_upload", "ftp_anonymous_can_create_dirs", "ftp_anonymous_home_directory" }) {
			assertFalse(key, preference(key).isEnabled());
		}
		settings.getWifiRequired().setValue(false);
		// Auto start on Wi-Fi depends on Wi-Fi being required, so it turns disabled here.
		assertFalse(preference("auto_start_wifi").isEnabled());
	}

	@Test
	public void resetRestoresTheDefaultsWithoutTheWelcome() {
		settings.getPreferences().edit().putString("ftp_port", "3000").commit();
		shadowOf(options).clickMenuItem(R.id.menuResetDefaults);
		// Reset removes stored keys rather than writing defaults, so ftp_port is absent
		// afterwards.
		assertFalse(settings.getPreferences().contains("ftp_port"));
		// first_run stays false, so the reset does not bring the welcome back.
		assertFalse((Boolean)settings.getFirstRun().getValue());
		assertTrue(options.isFinishing());
		// The screen restarts itself: it finishes and starts a new OptionsActivity.
		assertEquals(OptionsActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aHiddenIconAndAPrivilegedPortWithoutRootWarn() {
		settings.getApplicationIconEnabled().setValue(false);
		assertEquals(options.getString(R.string.applicationIconDisabled), ShadowToast.getTextOfLatestToast());

		settings.getPreferences().edit().putString("ftp_port", "21").commit();
		String warning = options.getString(R.string.privilegedPortWarning);
		// The warning is expected exactly when the test machine has no root. With root, the latest
		// toast must be some other text.
		assertEquals(!ShellManager.isRoot(), warning.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void linksOpenTheMarketAndTheDonationPage() {
		PreferenceCategory links = (PreferenceCategory)preference("preference_category_links");
		// The links category holds two entries: the first opens the app's market page, the second
		// an https page.
		assertEquals(2, links.getPreferenceCount());
		Preference market = links.getPreference(0);
		assertEquals("Market", market.getTitle().toString());
		assertEquals(Intent.ACTION_VIEW, market.getIntent().getAction());
		assertEquals("market://details?id=berserker.android.apps.ftpdroidpro", market.getIntent().getDataString());
		assertEquals(Intent.ACTION_VIEW, links.getPreference(1).getIntent().getAction());
		assertEquals("https", links.getPreference(1).getIntent().getData().getScheme());
	}
}
