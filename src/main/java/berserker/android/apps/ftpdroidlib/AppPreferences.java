package berserker.android.apps.ftpdroidlib;

import android.content.Context;

import berserker.android.corelib.DeviceUtils;
import berserker.android.corelib.PreferencesManager;
import berserker.android.corelib.Setting;
import berserker.android.corelib.ShellManager;
import berserker.android.corelib.WifiLocker;

/**
 * Provides access to application configuration preferences.
 */
public final class AppPreferences extends PreferencesManager {

	/**
	 * Each setting is loaded lazily on first request and cached in its field for the life of this
	 * instance.
	 */
	private Setting autoStartBoot = null;
	private Setting autoStartWifi = null;
	private Setting firstRun = null;
	private Setting ftpBindAddress = null;
	private Setting ftpPort = null;
	private Setting ftpAnonymousEnabled = null;
	private Setting ftpAnonymousCanUpload = null;
	private Setting ftpChrootEveryone = null;
	private Setting ftpAnonymousCanCreateDirs = null;
	private Setting ftpLogEnabled = null;
	private Setting ftpAnonymousHomeDirectory = null;
	private Setting ftpPassivePortRange = null;
	private Setting screenWakeLock = null;
	private Setting wifiWakeLock = null;
	private Setting wifiRequired = null;
	private Setting ftpBandwidthLimitEnabled = null;
	private Setting ftpBandwidthLimitDownload = null;
	private Setting ftpBandwidthLimitUpload = null;
	private Setting applicationIconEnabled = null;

	/**
	 * Get the path of the external storage. If an external path cannot be
	 * found then the file system's root directory is used as a fallback.
	 */
	static public String defaultHomeDirectory() {
		// An empty or missing external storage path falls back to the file system root.
		String result = DeviceUtils.getExternalStoragePath();
		//
		if(DeviceUtils.isEmpty(result)) {
			result = "/";
		}
		//
		return result;
	}

	/**
	 * Constructor.
	 */
	public AppPreferences(final Context context) {
		// All settings of this class live in the preferences store named "preferences".
		super(context, "preferences");
	}

	/**
	 * See if the application should be automatically started after the device
	 * boot process has completed.
	 */
	public final Setting getAutoStartBoot() {
		if(this.autoStartBoot == null) {
			this.autoStartBoot = this.getBooleanSetting("auto_start_boot", Boolean.valueOf(false));
		}
		return this.autoStartBoot;
	}

	/**
	 * See if the application should be automatically started after a WiFi
	 * network connection becomes available.
	 */
	public final Setting getAutoStartWifi() {
		if(this.autoStartWifi == null) {
			this.autoStartWifi = this.getBooleanSetting("auto_start_wifi", Boolean.valueOf(false));
		}
		return this.autoStartWifi;
	}
	/**
	 * See if the application is being run for the first time.
	 */
	public final Setting getFirstRun() {
		if(this.firstRun == null) {
			// Defaults to true so a fresh install is treated as a first run until the flag is
			// cleared.
			this.firstRun = this.getBooleanSetting("first_run", Boolean.valueOf(true));
		}
		return this.firstRun;
	}

	/**
	 * See if the bandwidth limit is enabled.
	 */
	public final Setting getFtpBandwidthLimitEnabled() {
		if(this.ftpBandwidthLimitEnabled == null) {
			this.ftpBandwidthLimitEnabled = this.getBooleanSetting("ftp_bandwidth_limit_enabled", Boolean.valueOf(false));
		}
		return this.ftpBandwidthLimitEnabled;
	}
	
	/**
	 * Get the bandwidth download limit that would normally be used by FTP
	 * sessions.
	 */
	public final Integer getFtpBandwidthLimitDownload() {
		// Null means unlimited; callers must treat a null result as no limit rather than zero.
		Integer limit = null;		// unlimited
		//
		try {
			if(this.ftpBandwidthLimitDownload == null) {
				// An empty default means no limit until the user enters a value.
				this.ftpBandwidthLimitDownload = this.getStringSetting("ftp_bandwidth_limit_download", "");
			}
			final String kilobytesPerSecond = (String)this.ftpBandwidthLimitDownload.getValue();
			if(!DeviceUtils.isEmpty(kilobytesPerSecond)) {
				//
				limit = Integer.valueOf(kilobytesPerSecond);
				// Zero and negative values are treated as unlimited, so "0" or "-5" both return
				// null.
				if((limit != null) && (limit.intValue() <= 0)) {
					limit = null;
				}
			}
		} catch(final Exception ire) {
		}
		return limit;
	}

	/**
	 * Get the bandwidth upload limit that would normally be used by FTP
	 * sessions.
	 */
	public final Integer getFtpBandwidthLimitUpload() {
		// Same rules as the download limit: null means unlimited.
		Integer limit = null;		// unlimited
		//
		try {
			if(this.ftpBandwidthLimitUpload == null) {
				this.ftpBandwidthLimitUpload = this.getStringSetting("ftp_bandwidth_limit_upload", "");
			}
			final String kilobytesPerSecond = (String)this.ftpBandwidthLimitUpload.getValue();
			if(!DeviceUtils.isEmpty(kilobytesPerSecond)) {
				//
				limit = Integer.valueOf(kilobytesPerSecond);
				// Zero and negative values are treated as unlimited.
				if((limit != null) && (limit.intValue() <= 0)) {
					limit = null;
				}
			}
		} catch(final Exception ire) {
		}
		return limit;
	}

	/**
	 * See if the application icon is enabled.
	 */
	public final Setting getApplicationIconEnabled() {
		if(this.applicationIconEnabled == null) {
			this.applicationIconEnabled = this.getBooleanSetting("application_icon_enabled", Boolean.valueOf(true));
		}
		return this.applicationIconEnabled;
	}

	/**
	 * See the address the FTP server will bind on.
	 */
	public final Setting getFtpBindAddress() {
		if(this.ftpBindAddress == null) {
			this.ftpBindAddress = this.getStringSetting("ftp_bind_address", "");
		}
		return this.ftpBindAddress;
	}

	/**
	 * See the port number the FTP server will accept client connections on.
	 * If left unset then the default port number will be used.
	 */
	public final Setting getFtpPort() {
		if(this.ftpPort == null) {
			// The default port depends on root access: 21 with root, 2121 without, since ports
			// below 1024 are privileged.
			this.ftpPort = this.getStringSetting("ftp_port", String.valueOf(ShellManager.isRoot() ? 21 : 2121));
		}
		return this.ftpPort;
	}

	/*
	 * Get an indication of whether this is a privileged port.
	 */
	public final boolean isPrivilegedPort() {
		// The port is stored as text, so it has to be parsed before comparing.
		final String portNumber = (String)this.getFtpPort().getValue();
		boolean isPrivileged = false;
		//
		try {
			// Ports below 1024 count as privileged; for example 21 is, 2121 is not.
			isPrivileged = (Integer.valueOf(portNumber).intValue() < 1024);
		} catch(final Exception ex) {
		}
		//
		return isPrivileged;
	}

	/**
	 * See if an anonymous connections through FTP are allowed.
	 */
	public final Setting getFtpAnonymousEnabled() {
		if(this.ftpAnonymousEnabled == null) {
			this.ftpAnonymousEnabled = this.getBooleanSetting("ftp_anonymous_enabled", Boolean.valueOf(true));
		}
		return this.ftpAnonymousEnabled;
	}

	/**
	 * See if anonymous users have upload permissions.
	 */
	public final Setting getFtpAnonymousCanUpload() {
		if(this.ftpAnonymousCanUpload == null) {
			this.ftpAnonymousCanUpload = this.getBooleanSetting("ftp_anonymous_can_upload", Boolean.valueOf(true));
		}
		return this.ftpAnonymousCanUpload;
	}

	/**
	 * See if anonymous users have create directory permissions.
	 */
	public final Setting getFtpAnonymousCanCreateDirs() {
		if(this.ftpAnonymousCanCreateDirs == null) {
			this.ftpAnonymousCanCreateDirs = this.getBooleanSetting("ftp_anonymous_can_create_dirs", Boolean.valueOf(true));
		}
		return this.ftpAnonymousCanCreateDirs;
	}

	/**
	 * See if FTP protocol requests should be written to the log.
	 */
	public final Setting getFtpLogEnabled() {
		if(this.ftpLogEnabled == null) {
			this.ftpLogEnabled = this.getBooleanSetting("ftp_log_enabled", Boolean.valueOf(true));
		}
		return this.ftpLogEnabled;
	}

	/**
	 * See if all users will operate in terms of a 'jailed' chroot environment.
	 */
	public final Setting getFtpChrootEveryone() {
		if(this.ftpChrootEveryone == null) {
			this.ftpChrootEveryone = this.getBooleanSetting("ftp_chroot_everyone", Boolean.valueOf(true));
		}
		return this.ftpChrootEveryone;
	}

	/**
	 * Get the home directory of anonymous FTP users.
	 */
	public final Setting getFtpAnonymousHomeDirectory() {
		if(this.ftpAnonymousHomeDirectory == null) {
			// The default home directory is resolved once, when the setting is first loaded.
			this.ftpAnonymousHomeDirectory = this.getStringSetting("ftp_anonymous_home_directory", AppPreferences.defaultHomeDirectory());
		}
		return this.ftpAnonymousHomeDirectory;
	}

	/**
	 * Get the port range used by the server's passive mode.
	 */
	public final Setting getFtpPassivePortRange() {
		if(this.ftpPassivePortRange == null) {
			this.ftpPassivePortRange = this.getStringSetting("ftp_passive_port_range", "");
		}
		return this.ftpPassivePortRange;
	}

	/**
	 * See if the screen should be kept awake.
	 */
	public final Setting getScreenWakeLock() {
		if(this.screenWakeLock == null) {
			this.screenWakeLock = this.getBooleanSetting("screen_wake_lock", Boolean.valueOf(true));
		}
		return this.screenWakeLock;
	}

	/**
	 * Get the wifi lock mode to use if the wifi network connection should be
	 * kept active, or null if it should not.
	 */
	public final Integer getWifiWakeLock() {
		if(this.wifiWakeLock == null) {
			this.wifiWakeLock = this.getBooleanSetting("wifi_wake_lock", Boolean.valueOf(true));
		}
		// Returns the lock mode from WifiLocker when the flag is on, and null when the wifi lock
		// is disabled.
		return (Boolean)this.wifiWakeLock.getValue() ? Integer.valueOf(WifiLocker.getWifiMode()) : null;
	}

	/**
	 * See if errors should be raised if the wireless interface is not
	 * present when trying to launch the server.
	 */
	public final Setting getWifiRequired() {
		if(this.wifiRequired == null) {
			this.wifiRequired = this.getBooleanSetting("wifi_required", Boolean.valueOf(true));
		}
		return this.wifiRequired;
	}
}
