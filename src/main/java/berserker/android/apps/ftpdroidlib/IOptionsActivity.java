/*
 * Shows the options screen backed by the SharedPreferences file "preferences" and keeps it in step
 * with the stored values. onCreate sets up the theme and action bar, loads the preference XML, and
 * appends market and PayPal link entries to the links category. Every change refreshes the
 * summaries and enabled states through updateSummaries, and some keys also show a warning toast.
 * Resetting defaults clears the whole file, records first run as done, and reopens the screen so
 * it reloads.
 */
package berserker.android.apps.ftpdroidlib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import berserker.android.corelib.DeviceUtils;
import berserker.android.corelib.ShellManager;

public abstract class IOptionsActivity extends SherlockPreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener, ServiceInfo {

    /**
     * The listener is registered on prefs in onCreate and unregistered in onDestroy.
     */
    private SharedPreferences prefs = null;
    private AppPreferences settings = null;

    /**
     * Keys that the loaded preference screen lacks are ignored.
     */
    private void setPreferenceEnabled( String key, boolean enabled) {

        Preference pref = findPreference( key);
        if( pref != null) {

            pref.setEnabled( enabled);

        }

    }

    /**
     * Does nothing while settings are null. Otherwise it copies the current values into the
     * summaries and gates dependent entries. The anonymous sub-options follow the anonymous
     * switch, auto_start_wifi follows wifi_required, and both bandwidth limits follow the limit
     * switch.
     */
    private void updateSummaries() {

        if( settings != null) {

            Preference portPref = findPreference( "ftp_port");
            if( portPref != null) {

                portPref.setSummary( (CharSequence)settings.getFtpPort().getValue());

            }

            Preference homeDirectoryPref = findPreference(
                "ftp_anonymous_home_directory");

            if( homeDirectoryPref != null) {

                homeDirectoryPref.setSummary( (CharSequence)settings.getFtpAnonymousHomeDirectory()
                    .getValue());

            }

            boolean anonymousEnabled = (Boolean)settings.getFtpAnonymousEnabled().getValue();
            setPreferenceEnabled( "ftp_anonymous_can_create_dirs",
                anonymousEnabled);

            setPreferenceEnabled( "ftp_anonymous_can_upload", anonymousEnabled);
            setPreferenceEnabled( "ftp_anonymous_home_directory", anonymousEnabled);

            boolean wifiEnabled = (Boolean)settings.getWifiRequired().getValue();
            setPreferenceEnabled( "auto_start_wifi", wifiEnabled);

            boolean bandwidthEnabled = (Boolean)settings.getFtpBandwidthLimitEnabled().getValue();
            Preference pref = findPreference(
                "ftp_bandwidth_limit_download");

            if( pref != null) {

                pref.setEnabled( bandwidthEnabled);

                // A null limit shows the no-limit summary. A limit of 100, for example, is
                // formatted into bandwidthLimitSummary as "100".
                Integer limit = settings.getFtpBandwidthLimitDownload();
                if( limit != null) {

                    pref.setSummary( getString( StringIds.bandwidthLimitSummary, limit.toString()));

                } else {

                    pref.setSummary( StringIds.bandwidthNoLimitSummary);

                }

            }

            pref = findPreference( "ftp_bandwidth_limit_upload");

            if( pref != null) {

                pref.setEnabled( bandwidthEnabled);

                Integer limit = settings.getFtpBandwidthLimitUpload();
                if( limit != null) {

                    pref.setSummary( getString( StringIds.bandwidthLimitSummary, limit.toString()));

                } else {

                    pref.setSummary( StringIds.bandwidthNoLimitSummary);

                }

            }

        }

    }

    @SuppressWarnings( "deprecation")
    @Override
    protected void onCreate( Bundle savedInstanceState) {

        // The theme must be set before super.onCreate for the window and the action bar to use it.
        setTheme( StyleIds.appTheme);
        super.onCreate( savedInstanceState);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled( true);
        ab.setDisplayHomeAsUpEnabled( true);
        ab.setTitle( StringIds.optionsTitle);

        settings = new AppPreferences( this);

        // The file name must be set before getSharedPreferences and addPreferencesFromResource so
        // that the listener and the XML entries both use the "preferences" file.
        getPreferenceManager().setSharedPreferencesName( "preferences");
        prefs = getPreferenceManager().getSharedPreferences();
        prefs.registerOnSharedPreferenceChangeListener( this);

        addPreferencesFromResource( XmlIds.preferences);

        // The link entries are added in code to the category named in the XML, not declared in the
        // XML.
        PreferenceCategory linksCategory = (PreferenceCategory)getPreferenceScreen()
            .findPreference( "preference_category_links");

        Preference pref = DeviceUtils.createMarketPreference( this);

        pref.setTitle( StringIds.marketTitle);
        pref.setSummary( StringIds.marketSummary);

        linksCategory.addPreference( pref);

        pref = DeviceUtils.createPaypalPreference( this);

        linksCategory.addPreference( pref);

        // The first call fills in the summaries and enabled states before any change event
        // arrives.
        updateSummaries();

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {

        getSupportMenuInflater().inflate( MenuIds.options, menu);

        return super.onCreateOptionsMenu( menu);

    }

    @Override
    protected void onDestroy() {

        if( prefs != null) {

            prefs.unregisterOnSharedPreferenceChangeListener( this);

        }

        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {

        boolean handled = true;

        int id = item.getItemId();
        if( id == android.R.id.home) {

            // CLEAR_TOP returns to an existing main activity and removes this screen from the
            // stack.
            Intent intent = new Intent( this, getMainActivityClass());
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity( intent);

        } else if( id == ViewIds.menuResetDefaults) {

            if( prefs != null) {

                // The whole file is wiped, and first run is then set false so that the welcome
                // dialog does not come back.
                prefs.edit().clear().commit();
                if( settings != null) {

                    settings.getFirstRun().setValue( false);

                }

                // Finishing and relaunching with the same intent rebuilds the screen from the
                // cleared values.
                finish();
                startActivity( getIntent());

            }

        } else {

            handled = super.onOptionsItemSelected( item);

        }

        return handled;

    }

    @Override
    public void onSharedPreferenceChanged( SharedPreferences prefs, String key) {

        // The summaries are refreshed for any key, including a null key, before the checks for
        // specific keys.
        updateSummaries();

        if( key != null) {

            if( key.equals( "ftp_port")) {

                // The warning appears only when the new port counts as privileged and the shell is
                // not running as root.
                if( settings.isPrivilegedPort() && !ShellManager.isRoot()) {

                    DeviceUtils.showToast( this, StringIds.privilegedPortWarning);

                }

            } else if( key.equals( "application_icon_enabled")) {

                // A toast is shown only when the application icon has just been turned off.
                if( !(Boolean)settings.getApplicationIconEnabled().getValue()) {

                    DeviceUtils.showToast( this, StringIds.applicationIconDisabled);

                }

            }

        }

    }

}
