/*
 * Drives the main screen: server status and FTP address, the Wi-Fi network panel, and a sliding
 * drawer with the shared event log. It starts and stops the server through the bound daemon.
 * applyStatus redraws every status widget and is called on connect, disconnect, resume and create,
 * and from the static helpers that take the activity as an argument. EventLog listener callbacks
 * are posted through handler. The log view then grows one step at a time from lastLogId under
 * logLock. A start asked for before the daemon is bound is parked in startPending and run in
 * onConnected. While busy is set, the drawer handle blinks every 750 ms.
 */
package berserker.android.apps.ftpdroidlib;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import berserker.android.corelib.DeviceUtils;
import berserker.android.corelib.EventLog;
import berserker.android.corelib.EventLogListener;
import berserker.android.corelib.LogItem;
import berserker.android.corelib.WakeLockHolder;

public abstract class IMainActivity extends IDaemonActivity implements EventLogListener {

    /**
     * This is read and written under logLock by appendLogEntries and clearLogView. It stays null
     * until onCreate finds the view.
     */
    TextView logView = null;

    @Override
    public final DaemonCallback createCallback() {
        return new MainActivityCallback(this);
    }

    /**
     * The handler is created with the activity and carries both the posted log updates and the
     * delayed blink steps.
     */
    Handler handler = new Handler();

    private SlidingDrawer drawer = null;
    /**
     * busy is true while the drawer handle blinks to flag unread log lines. blinkOn picks the next
     * frame and flips on each animation step.
     */
    private boolean busy = false;
    private boolean blinkOn = false;

    /**
     * startPending is set by startServer while the daemon is unbound and cleared by
     * consumeStartPending; both accesses hold startLock.
     */
    private boolean startPending = false;
    private Object startLock = new Object();

    private MenuItem toggleMenuItem = null;
    private MenuItem clearMenuItem = null;

    /**
     * This is non-null only while this activity holds the screen wake lock.
     */
    private WakeLockHolder wakeLock = null;

    static void showServerStarted( IMainActivity activity) {

        // The shared event log is cleared each time the server is reported as started, so the
        // drawer shows only the current run.
        EventLog.getInstance().clear();
        activity.applyStatus( true);

    }

    static void showServerStopped( IMainActivity activity) {

        activity.applyStatus( false);

    }

    /**
     * The method only acts on a real change. Going busy starts the blink on the highlighted frame.
     * Leaving busy puts back the normal icon and text colour at once, because animateStatusIcon
     * does nothing once busy is false.
     */
    final void setBusy( boolean value) {

        if( busy != value) {

            busy = value;
            if( busy) {

                blinkOn = true;
                animateStatusIcon();

            } else {

                ((ImageView)findViewById( ViewIds.drawerHandleIcon)).setImageResource( DrawableIds.handleIcon);
                ((TextView)findViewById( ViewIds.drawerHandleText)).setTextColor(
                    getResources().getColor( ColorIds.handleText));

            }

        }

    }

    static void stopBlinking( IMainActivity activity) {

        activity.setBusy( false);

    }

    final void applyStatus( boolean running) {

        String url = null;
        updateWifiInfo();
        updateWakeLock( running);

        AppPreferences settings = getSettings();
        // When settings are null the IP lookup is skipped, so the address falls back to "-".
        String ip = settings != null ? DeviceUtils.getIpAddress( this) : null;

        TextView serverStatus = (TextView)findViewById( ViewIds.serverStatus);
        serverStatus.setText( running ? StringIds.serverRunning : StringIds.serverStopped);
        serverStatus.setTextColor( getResources().getColor(
            running ? ColorIds.valueActive : ColorIds.valueInactive));

        TextView serverAddress = (TextView)findViewById( ViewIds.serverAddress);
        if( running && ip != null && settings != null) {

            StringBuilder sb = new StringBuilder();
            String port = (String)settings.getFtpPort().getValue();
            sb.append( "ftp://");
            sb.append( ip);
            // The port is stored as a string, so it is compared with "21" as text; the standard
            // FTP port is left out of the URL.
            if( !DeviceUtils.objectsEqual( port, String.valueOf( 21))) {

                sb.append( ":");
                sb.append( port);

            }

            url = sb.toString();

        }

        serverAddress.setTextColor( getResources().getColor(
            url != null ? ColorIds.valueActive : ColorIds.valueInactive));

        serverAddress.setText( url != null ? url : "-");

        ((TextView)findViewById( ViewIds.serverHint)).setText(
            running ? StringIds.serverRunningHint : StringIds.serverStoppedHint);
        updateMenuTitle( running);

    }

    /**
     * toggleMenuItem stays null until onCreateOptionsMenu has run, so early calls skip the title
     * and only sync the clear item.
     */
    private void updateMenuTitle(boolean running){

        if( toggleMenuItem != null) {

            toggleMenuItem.setTitle( getString( running ? StringIds.stopServer : StringIds.startServer));

        }

        updateClearMenu();

    }

    /**
     * This passes blinkHandle true, so new entries that arrive while the drawer is closed start
     * the blink.
     */
    static void appendNewLogEntries( IMainActivity activity) {

        activity.appendLogEntries( true);

    }

    private void updateWakeLock( boolean running) {

        AppPreferences settings = getSettings();
        // By operator precedence this reads (settings == null || !wakeLockPref) ? false : running.
        // The lock is wanted only when settings are loaded, the preference is on and the server is
        // running. While a lock is already held, repeat calls do not take a second one.
        if( settings == null || !(Boolean)settings.getScreenWakeLock().getValue() ? false : running) {

            if( wakeLock == null) {

                wakeLock = new WakeLockHolder( getAppName());
                wakeLock.acquire( this);

            }

        } else {

            releaseWakeLock();

        }

    }

    /**
     * Emptying the view and resetting logHasContent under logLock keeps this from interleaving
     * with appendLogEntries. The clear menu is then disabled after the lock is released.
     */
    static void clearLogView( IMainActivity activity) {

        synchronized( activity.logLock) {

            activity.logView.setText( "");
            activity.logHasContent = false;
            activity.setBusy( false);

        }

        activity.updateClearMenu();

    }

    /**
     * logLock guards logView's text, logHasContent and lastLogId together.
     */
    Object logLock = new Object();
    /**
     * This holds the sequence of the last entry read. It is null before any entry is read and is
     * passed to getEntriesSince so that only later entries come back.
     */
    private Long lastLogId = null;

    /**
     * Gathers the entries after lastLogId and appends each non-empty message as its own line.
     * lastLogId moves forward for every non-null entry, even an empty one or one read while
     * logView is null, so those entries are never fetched again. The blink starts only when
     * blinkHandle is true and the drawer is closed; onResume passes false.
     */
    final void appendLogEntries( boolean blinkHandle) {

        synchronized( logLock) {

            ArrayList<LogItem> list = new ArrayList<LogItem>();

            EventLog.getInstance().getEntriesSince( lastLogId, list);

             for( LogItem entry : list) {

                if( entry != null) {

                    lastLogId = entry.getSequence();

                    String text = entry.getMessage();
                    if( logView != null && !DeviceUtils.isEmpty( text)) {

                        logView.append( text + "\n");

                        logHasContent = true;
                        if( blinkHandle && drawer != null && !drawer.isOpened()) {

                            setBusy( true);

                        }

                        updateClearMenu();

                    }

                }

            }

        }

    }

    /**
     * Reading and clearing in one locked step means a pending start is acted on at most once.
     */
    private boolean consumeStartPending() {

        boolean value;
        synchronized( startLock) {

            value = startPending;
            startPending = false;

        }

        return value;

    }

    /**
     * Each call shows the current frame, flips blinkOn, and schedules ActivityUpdateTask 750 ms
     * later. When busy is false the call changes nothing and schedules nothing.
     */
    final void animateStatusIcon() {

        if( busy) {

            ((ImageView)findViewById( ViewIds.drawerHandleIcon)).setImageResource(
                blinkOn ? DrawableIds.handleIconHighlighted : DrawableIds.handleIcon);
            ((TextView)findViewById( ViewIds.drawerHandleText)).setTextColor( getResources().getColor(
                blinkOn ? ColorIds.handleTextHighlighted : ColorIds.handleText));

            blinkOn = !blinkOn;
            handler.postDelayed( new ActivityUpdateTask( this), 750);

        }

    }

    final void refreshStatus() {

        applyStatus( isDaemonRunning());

    }

    /**
     * Does nothing while settings are null. The panel shows only when Wi-Fi is required. The SSID
     * is shown only when Wi-Fi info exists with a non-zero IP address; otherwise the field shows
     * "-" in the inactive colour.
     */
    private void updateWifiInfo() {

        AppPreferences settings = getSettings();
        if( settings != null) {

            View wifiInfoPanel = findViewById( ViewIds.wifiInfoPanel);
            wifiInfoPanel.setVisibility( (Boolean)settings.getWifiRequired().getValue() ? View.VISIBLE :
                View.GONE);

            WifiInfo wifiInfo = DeviceUtils.getWifiInfo( this);
            String networkInfo = wifiInfo != null && wifiInfo.getIpAddress() != 0 ?
                wifiInfo.getSSID() : null;

            TextView networkView = (TextView)findViewById( ViewIds.wifiNetwork);

            if( networkInfo != null) {

                networkView.setTextColor( getResources().getColor( ColorIds.valueActive));
                networkView.setText( networkInfo);

            } else {

                networkView.setTextColor( getResources().getColor( ColorIds.valueInactive));
                networkView.setText( "-");

            }

        }

    }

    /**
     * This becomes true once any non-empty line is appended and false when the view is cleared. It
     * sets whether the clear menu item is enabled.
     */
    boolean logHasContent = false;

    final void updateClearMenu() {

        if( clearMenuItem != null) {

            clearMenuItem.setEnabled( logHasContent);

        }

    }

    private void releaseWakeLock() {

        if( wakeLock != null) {

            wakeLock.release();
            // Nulling the field lets updateWakeLock take a fresh lock later.
            wakeLock = null;

        }

    }

    @Override
    protected final void onConnectionLost( ComponentName className) {

        super.onConnectionLost( className);
        applyStatus( isDaemonRunning());

    }

    @Override
    protected final void onConnected( ComponentName className, IBinder service) {

        super.onConnected( className, service);
        applyStatus( isDaemonRunning());

        // A start asked for while unbound is carried out now as a plain start, not a restart.
        if( consumeStartPending()) {

            startServer( false);

        }

    }

    /**
     * With restart the server is stopped and the log cleared first, so a toggle restarts cleanly.
     * Without a bound daemon the start is deferred to onConnected.
     */
    protected final void startServer( boolean restart) {

        // Restart stops the server but leaves the service alive, then clears the log before
        // starting again; the toggle menu uses this path.
        if( restart) {

            stopServer( false);
            EventLog.getInstance().clear();

        }

        // getDaemon returns null while the activity is unbound. A remote failure is ignored, and
        // the status is left to the next applyStatus.
        DaemonRemote daemon = getDaemon();
        if( daemon != null) {

             try {

                daemon.startServer();

            } catch ( RemoteException ex) {

                // Remote call failed; nothing else to do

            }

        } else {

            // Not bound yet: start once the connection is up
            synchronized( startLock) {

                 // The flag is set before startService so that onConnected finds it once the
                 // binding completes.
                 startPending = true;

            }

            startService();

        }

    }

    /**
     * Without a bound daemon nothing is sent to the server. stopService true also stops the
     * service; this is used when the app exits.
     */
    public final void stopServer( boolean stopService) {

        try {

            DaemonRemote daemon = getDaemon();
            if( daemon != null) {

                daemon.stopServer();

            }

        } catch( RemoteException ex) {

            // Remote call failed; nothing else to do

        }

        if( stopService) {

            stopService(true);

        }

    }

    @Override
    public final void onEntryAdded() {

        // The log change is posted so that the view work runs on the handler's thread, not inside
        // the EventLog notification.
        handler.post( new ActivityAppendLogTask( this));

    }


    @Override
    public final void onEntriesCleared() {

        handler.post( new ActivityClearLogTask( this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must come before super.onCreate for the window and the action bar to pick it
        // up.
        setTheme( StyleIds.appTheme);

        super.onCreate( savedInstanceState);
        setContentView( Layouts.main);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled( true);

        logView = (TextView)findViewById( ViewIds.logText);

        drawer = (SlidingDrawer)findViewById( ViewIds.logDrawer);
        drawer.setOnDrawerOpenListener( new DrawerOpenListener( this));

        AppPreferences settings = getSettings();
        // This is true only when settings are loaded and the first-run preference is set. On first
        // run the welcome dialog is shown in place of an automatic server start.
        boolean firstRun = settings == null ? false : !(Boolean)settings.getFirstRun().getValue() ? false :
        true;

        if( firstRun) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( this);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setIcon(DrawableIds.appIcon);

            alertDialog.setTitle( getAppName());
            alertDialog.setMessage( getString( StringIds.firstRunMessage, getAppName()));

            String ok = getString( StringIds.ok);
            alertDialog.setButton(ok, new ConfirmClickListener( this, settings));

            alertDialog.show();

        } else {

            startServer( false);

        }

        // At this point the menu does not exist yet, so the toggle title is set later in
        // onPrepareOptionsMenu. The listener registered after it is removed again in onDestroy.
        applyStatus( isDaemonRunning());
        EventLog.getInstance().addListener( this);

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {

        getSupportMenuInflater().inflate( MenuIds.main, menu);

        // These items are kept so that status and log changes can later update the title and the
        // enabled state.
        toggleMenuItem = menu.findItem( ViewIds.menuToggleServer);
        clearMenuItem = menu.findItem( ViewIds.menuClearLog);

        return super.onCreateOptionsMenu( menu);

    }

    @Override
    protected void onDestroy() {

        // Unregistering first stops log callbacks from posting work for an activity that is being
        // destroyed.
        EventLog.getInstance().removeListener( this);
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {

        boolean handled = true;

        int id = item.getItemId();
        // The home button opens or closes the log drawer here and does not navigate.
        if( id == android.R.id.home) {

            // app icon in action bar clicked; toggle drawer
            if( drawer != null) {

                if( drawer.isOpened()) {

                    drawer.animateClose();

                } else {

                    drawer.animateOpen();

                }

            }

        } else if( id == ViewIds.menuToggleServer) {

            if( isDaemonRunning()) {

                stopServer( false);

            } else {

                // Starting from the menu uses restart, so any leftover run is stopped and the log
                // is cleared first.
                startServer( true);

            }

        } else if( id == ViewIds.menuOptions) {

            startActivity( new Intent( this, getOptionsActivityClass()));

        } else if( id == ViewIds.menuUsers) {

            startActivity( new Intent( this, getUsersActivityClass()));

       } else if( id == ViewIds.menuClearLog) {

            EventLog.getInstance().clear();

            if( drawer != null && drawer.isOpened()) {

                drawer.animateClose();

            }

        } else if( id == ViewIds.menuHelp) {

            startActivity( new Intent( this, getHelpActivityClass()));

        } else if( id == ViewIds.menuExit) {

            // Exit stops both the server and the service before closing the screen.
            stopServer( true);
            finish();

       } else {

            handled = super.onOptionsItemSelected( item);

        }

        return handled;

    }

    @Override
    public void onPause() {

        super.onPause();
        // The wake lock is dropped whenever the screen is paused. On resume, refreshStatus leads
        // through applyStatus to updateWakeLock, which takes the lock again if the server is still
        // running.
        releaseWakeLock();

    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu) {

        updateMenuTitle( isDaemonRunning());
        return super.onPrepareOptionsMenu( menu);

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Entries logged while paused are caught up without starting the blink, then the status is
        // redrawn.
        appendLogEntries( false);
        refreshStatus();

    }

    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key) {

        super.onSharedPreferenceChanged( sharedPreferences, key);

        if( key != null) {

            // Only the Wi-Fi keys and the wake-lock key need a partial refresh here; super handles
            // everything else.
            if( key.equals( "auto_start_wifi") || key.equals( "wifi_required")) {

                updateWifiInfo();

            } else if( key.equals( "screen_wake_lock")) {

                updateWakeLock( isDaemonRunning());

            }

        }

    }

}
