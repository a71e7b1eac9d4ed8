/*
 * Converts boot, Wi-Fi state, network state and the app's own START and STOP command broadcasts
 * into one explicit start of the daemon service. onReceive reduces each action to a three-way
 * decision: true to start, false to stop, null to do nothing. Wi-Fi and network events defer to
 * decideWifiState, which weighs the IDaemonService Wi-Fi rules against whether FtpServerController
 * reports the server as running. A non-null decision becomes an intent aimed at
 * getDaemonServiceClass(), and network events also carry a CONNECTION_CHANGED flag.
 */
package berserker.android.apps.ftpdroidlib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import berserker.android.corelib.DeviceUtils;

/**
 * Turns boot, Wi-Fi, network and START/STOP command broadcasts into one intent to getDaemonServiceClass(),
 * or sends nothing when no decision is reached.
 */
public abstract class IEventsReceiver extends BroadcastReceiver implements ServiceInfo {

    /**
     * Gives true only when Wi-Fi allows a start and the server is stopped, and false only when
     * Wi-Fi is missing and the server is running. Any other case gives null, so a Wi-Fi event that
     * matches the current state sends nothing. For example, with the server already running and
     * canStartWifi true, the first test fails, and the second needs isWifiMissing, so the result
     * is null.
     */
    private Boolean decideWifiState( Context context, AppPreferences settings) {

        Boolean newState = null;

        if( IDaemonService.canStartWifi( context, settings) && !FtpServerController.create( this, settings).isRunning()) {

            newState = true;

        } else if( IDaemonService.isWifiMissing( context, settings) && FtpServerController.create( this, settings).isRunning()) {

            newState = false;

        }

        return newState;

    }

    @Override
    public void onReceive( Context context, Intent intent) {

        // The command actions are built from getAppPackage().getName(), so each app that extends
        // this receiver answers only its own "<name>.command.START" and "<name>.command.STOP"
        // actions.
        final String START_ACTION = getAppPackage().getName() + ".command.START";
        final String STOP_ACTION = getAppPackage().getName() + ".command.STOP";

        // This stays null for unrecognised actions, and null means no service intent is sent.
        Boolean state = null;
        boolean networkChanging = false;

        String action = intent.getAction();
        AppPreferences settings = new AppPreferences( context);

        if( action.equals( Intent.ACTION_BOOT_COMPLETED)) {

            Log.v( "FTPDroid", "EventsReceiver: ACTION_BOOT_COMPLETED");
            // Boot can only start the server. With auto-start on boot off, the state stays null
            // rather than false, so a boot never sends STOP.
            state = (Boolean)settings.getAutoStartBoot().getValue() ? true : null;

        } else if( action.equals( WifiManager.WIFI_STATE_CHANGED_ACTION)) {

            Log.v
            (
                "FTPDroid", "EventsReceiver: WIFI_STATE_CHANGED_ACTION (exists: " +
                String.valueOf(DeviceUtils.getWifiInfo( context) != null) +
                ", connected: " + String.valueOf( DeviceUtils.isWifiConnected( context)) + ")"
            );

            // Both Wi-Fi broadcasts use the same decision and mark the request as a connection
            // change.
            state = decideWifiState(context, settings);
            networkChanging = true;

        } else if( action.equals( WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

            Log.v
            (
                "FTPDroid", "EventsReceiver: NETWORK_STATE_CHANGED_ACTION (exists: " +
                String.valueOf(DeviceUtils.getWifiInfo( context) != null) +
                ", connected: " + String.valueOf( DeviceUtils.isWifiConnected( context)) + ")"
            );

            state = decideWifiState(context, settings);
            networkChanging = true;

        } else if( action.equals( START_ACTION)) {

            state = true;

        } else if( action.equals( STOP_ACTION)) {

            state = false;

        }

        if( state != null) {

            Intent svc = new Intent();
            svc.setComponent( new ComponentName( context, getDaemonServiceClass()));
            // The decision travels as the name of the extra, "START" or "STOP"; its value is
            // always true.
            svc.putExtra( state ? "START" : "STOP", true);

            if( networkChanging) {

                // This is added only for Wi-Fi and network events, never for boot or explicit
                // commands.
                svc.putExtra( "CONNECTION_CHANGED", true);

            }

            context.startService( svc);

        }

    }

}
