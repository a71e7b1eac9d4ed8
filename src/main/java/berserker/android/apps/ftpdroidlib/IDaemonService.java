package berserker.android.apps.ftpdroidlib;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import app.io.tail.FileTailer;

import berserker.android.corelib.DeviceUtils;
import berserker.android.corelib.EventLog;
import berserker.android.corelib.FileUtils;
import berserker.android.corelib.NotificationService;
import berserker.android.corelib.PathUtils;
import berserker.android.corelib.ShellCommand;
import berserker.android.corelib.ShellManager;
import berserker.android.corelib.WifiLocker;
import berserker.android.servicelib.ThreadHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class IDaemonService extends NotificationService implements
		SharedPreferences.OnSharedPreferenceChangeListener, ServiceInfo {

	Handler handler = new Handler();
	public AppPreferences settings = null;

	private FtpServerController ftpDaemon = null;
	private FileTailer logTailer = null;
	private FileTailer errorTailer = null;
	private ThreadHolder watcher = new ThreadHolder();

	RemoteCallbackList callbacks = null;
	// Whether our notification is shown or not
	private Boolean notificationShown = null;
	private WifiLocker wifiLock = null;
	private Object logLock = new Object();
	private Object stateLock = new Object();

	/**
	 * Update displayed notification based on server state, and the
	 * application icon preference.
	 * 
	 * @param running
	 */
	private void updateNotification(boolean running) {
		// Determine whether we should show or hide the notification, and make
		// the called method only update things if a change is required
		running = (settings == null || (Boolean) settings.getApplicationIconEnabled().getValue())
				&& running;
		// Set notificationShown to show only if it has never been set
		if (notificationShown == null) {
			// On the first call the state is stored and the notification still built or hidden, so
			// the shown state is set to match.
			notificationShown = new Boolean(running);
		} else if (notificationShown.booleanValue() == running) {
			// If notificationShown is set and the new status is the same as
			// it, then don't do anything
			return;
		} else {
			// Update notificationShown with the new status
			notificationShown = running;
		}

		// Update the notification
		if (running) {
			final String title = getAppName() + " is running";
			final Notification notification = new Notification(DrawableIds.notification_icon,
					title, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			final Intent mainIntent = new Intent(this, getMainActivityClass());
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			final Context context = getApplicationContext();
			String body = "";
			// Without settings no address is looked up, which also keeps the getFtpPort call below
			// from reaching null settings.
			final String ipAddress = settings != null ? DeviceUtils
					.getIpAddress(this) : null;
			if (!DeviceUtils.isEmpty(ipAddress)) {
				Object[] strings = { ipAddress,
						settings.getFtpPort().getValue() };
				body += getString(StringIds.notification_address, strings);
			}
			notification.setLatestEventInfo(context, title, body,
					PendingIntent
							.getActivity(this, 0, mainIntent, 0));
			showNotification(notification);
		} else {
			hideNotification();
		}
	}

	/**
	 * True only when wifi is required, auto-start on wifi is enabled and wifi is connected right
	 * now.
	 */
	public static boolean canStartWifi(Context context, AppPreferences settings) {
		return (settings != null && (Boolean) settings.getWifiRequired().getValue()
				&& (Boolean) settings.getAutoStartWifi().getValue() && DeviceUtils
					.isWifiConnected(context));
	}

	/**
	 * Install the native binaries in the file system.
	 * 
	 * @param assetManager
	 *            Package's asset manager
	 * @param directory
	 *            Directory to place binaries in
	 * @return True if all binaries were installed
	 */
	private boolean installBinaries(AssetManager assetManager, String directory) {
		/*
		 * Ensure the directory exists
		 */
		File theDir = new File(directory);

		/*
		 * Create the directory if it doesn't exist
		 */
		if (!theDir.exists()) {
			if (!theDir.mkdirs()) {
				return false;
			}
		}

		/*
		 * If we already have all the binaries, don't do anything
		 */

		if (!isBinaryOutdated(directory)) {
			return true;
		}

		/*
		 * Copy each binary into the directory
		 */
		try {
			// Get the binary names
			String[] binaries = assetManager.list("bin");
			byte[] buffer = new byte[1024];
			ShellCommand shellCommand = ShellManager.getShell();

			// Copy each binary to the destination directory
			for (int i = 0; i < binaries.length; i++) {
				String binary = binaries[i];
				InputStream inputStream = assetManager.open(PathUtils
						.joinPath("bin", binary));
				String destFile = PathUtils.joinPath(directory, binary);
				File destFileObj = new File(destFile);
				// Delete the old file if it already exists
				if (destFileObj.exists()) {
					destFileObj.delete();
				}
				FileOutputStream output = new FileOutputStream(destFile);
				int read;
				// Stops at a read of 0 as well as at -1.
				while ((read = inputStream.read(buffer)) > 0) {
					output.write(buffer, 0, read);
				}

				output.flush();
				output.close();
				inputStream.close();
				// Set world execute permissions on the file
				// We want everyone to be able to execute binaries
				if (DeviceUtils.isEmpty(DeviceUtils.getSimpleName(binary))) {
					shellCommand.execute("chmod 755 " + destFile);
				}
			}

			/*
			 * Save current version number to package.version
			 */
			FileUtils.writeFile(PathUtils.joinPath(directory,
					"package.version"), String.valueOf(5));

			return true;
		} catch (Exception ex) {
			logMessage("[ERROR] " + ex.toString());
		}

		return false;
	}

	/**
	 * Display a log message in the log.
	 * 
	 * @param message
	 *            Message to display
	 */
	void logMessage(String message) {
		// Logging is handed to the handler so ServiceLogTask runs on that handler's thread, not on
		// the caller's.
		synchronized (logLock) {
			handler.post(new ServiceLogTask(this, message));

		}
	}

	/**
	 * Post the stopped notification with the given code to the main thread.
	 */
	void postServerStopped(int code) {
		handler.post(new ServerStoppedTask(this, code));
	}

	/**
	 * Post the started notification to the main thread.
	 */
	void postServerStarted() {
		handler.post(new ServerStartedTask(this));
	}

	/**
	 * Add a trimmed, non-empty line to the event log.
	 */
	static void addToEventLog(String line) {
		final String trimmed = line.trim();
		if (!DeviceUtils.isEmpty(trimmed)) {
			EventLog.getInstance().add(trimmed);
		}
	}

	/**
	 * Notify all registered clients that the server stopped, then update the
	 * state.
	 */
	void notifyServerStopped(int code) {
		// Callbacks are walked from the last index down; finishBroadcast must follow every
		// beginBroadcast even when some callbacks fail.
		int i = callbacks.beginBroadcast();
		while (i > 0) {
			i--;
			try {
				((DaemonCallback) callbacks.getBroadcastItem(i))
						.onServerStopped(code);
			} catch (RemoteException ex) {
				// The RemoteCallbackList will take care of removing the
				// dead object for us.
			}
		}
		callbacks.finishBroadcast();
		updateState(false);
	}

	/**
	 * Notify all registered clients that the server started, then update the
	 * state.
	 */
	void notifyServerStarted() {
		int i = callbacks.beginBroadcast();
		while (i > 0) {
			i--;
			try {
				((DaemonCallback) callbacks.getBroadcastItem(i))
						.onServerStarted();
			} catch (RemoteException ex) {
				// The RemoteCallbackList will take care of removing the
				// dead object for us.
			}
		}
		callbacks.finishBroadcast();
		updateState(true);
	}

	/**
	 * Acquire or release wifi lock.
	 * 
	 * @param serverRunning
	 *            Whether the server is running
	 */
	private void updateWifiLock(boolean serverRunning) {
		// Determine whether we should be running or not
		Integer mode = settings != null ? settings.getWifiWakeLock() : null;
		// The lock is taken only while the server runs, a lock mode is set and wifi is connected;
		// otherwise any held lock is released.
		final boolean start = serverRunning && mode != null
				&& DeviceUtils.isWifiConnected(this);
		// Set up the lock
		if (start) {
			// An existing lock is kept as is, so a changed mode only takes effect after
			// releaseWifiLock.
			if (wifiLock == null) {
				wifiLock = new WifiLocker(mode, getAppName());
				// We now have the go to start the wifiLock
				wifiLock.acquire(this);
			}
		} else {
			releaseWifiLock();
		}

	}

	/**
	 * True when wifi is required but not connected, which is the condition for stopping the
	 * server.
	 */
	public static boolean isWifiMissing(Context context, AppPreferences settings) {
		return (settings != null && (Boolean) settings.getWifiRequired().getValue() && !DeviceUtils
				.isWifiConnected(context));
	}

	/**
	 * Update everything based on the state variable.
	 * 
	 * @param serverRunning
	 *            Whether the server is running
	 */
	private void updateState(boolean serverRunning) {
		updateWifiLock(serverRunning);
		updateNotification(serverRunning);
	}

	private static boolean isBinaryOutdated(String baseDir) {
		// Check if exists or is outdated
		int version = 0;
		// A missing or unparseable version file leaves version at 0, which counts as outdated.
		try {
			String readFile = FileUtils.readFile(PathUtils.joinPath(
					baseDir, "package.version"));
			version = Integer.parseInt(readFile.trim());
		} catch (Exception ex) {
		}
		return version < 5;
	}

	/**
	 * Check whether ftp can be started or not.
	 * 
	 * @param checkWifi
	 * @return
	 */
	private boolean canStartFtp(boolean checkWifi) {
		return (((!checkWifi || canStartWifi(this, settings)) && ftpDaemon != null) && !ftpDaemon
				.isRunning());
	}

	/**
	 * Check whether ftp can be stopped or not.
	 * 
	 * @param checkWifi
	 * @return
	 */
	private boolean canStopFtp(boolean checkWifi) {
		return (((!checkWifi || isWifiMissing(this, settings)) && ftpDaemon != null) && ftpDaemon
				.isRunning());
	}

	/**
	 * Release wifi lock if it is set.
	 */
	private void releaseWifiLock() {
		// Make sure we have a wifi lock before continuing
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}

	// Server Actions
	/**
	 * Check if the ftp server is running.
	 * 
	 * @return True if the server is running
	 */
	public final boolean isRunning() {
		return (ftpDaemon == null ? false : ftpDaemon.isRunning());
	}

	/**
	 * Start the ftp server and the output readers.
	 */
	public final void startServer() {
		// Make sure the server isn't already running
		if (isRunning() || settings == null) {
			return;
		}
		// If we need wifi
		if ((Boolean) settings.getWifiRequired().getValue()) {
			if (!DeviceUtils.isWifiConnected(this)) {
				logMessage("[ERROR] " + getString(StringIds.wifi_not_connected));
				return;
			}
		}
		// stateLock keeps a start from overlapping a stopServer call; the tailers are created once
		// and reused across restarts.
		synchronized (stateLock) {
			final FtpServerController ftpDaemon = this.ftpDaemon;
			if (ftpDaemon == null) {
				return;
			}
			// Start the server
			ftpDaemon.initialize();
			// Create the output readers and start them
			if (logTailer == null) {
				final String logPath = ftpDaemon.getLogPath();
				logTailer = FileTailer.create(new File(
						logPath), new OutputReceiver(this, "", logPath,
						handler));
			}
			if (errorTailer == null) {
				final String errorPath = ftpDaemon.getErrorPath();
				errorTailer = FileTailer.create(new File(errorPath), new OutputReceiver(this, "[ERROR] "
						, errorPath, handler));
			} // Monitor the running state of the server processes
			// The watcher thread follows the server processes and is joined or detached by
			// stopServer.
			watcher.startThread(new ProcessWatcherThread(this, ftpDaemon));
		}
	}

	/**
	 * Stop the ftp server.
	 * 
	 * @return False if the server could not be stopped
	 */
	public final boolean stopServer() {
		boolean stopped = true;
		synchronized (stateLock) {
			final FtpServerController ftpDaemon = this.ftpDaemon;
			if (ftpDaemon != null) {
				// When the daemon reports a failed stop, the watcher is detached rather than
				// joined so this call does not block.
				stopped = ftpDaemon.stopServer();
				if (!stopped) {
					watcher.detachThread();
				} else {
					// Otherwise, join the watcher thread
					watcher.joinThread();
					DeviceUtils.broadcastMediaMounted(this);
				}
			}
		}
		// True also when there is no controller, so onDestroy and restart paths treat that as
		// stopped.
		return stopped;
	}

	// Service Methods
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The controller and binaries are set up only once per service; onDestroy clears settings,
		// so a recreated service runs this again.
		if (settings == null) {
			settings = new AppPreferences(this);
			// Register for preference changes
			settings.getPreferences().registerOnSharedPreferenceChangeListener(this);

			this.ftpDaemon = FtpServerController.create(this,
					settings);
			// Install the binaries
			installBinaries(getAssets(), ftpDaemon.getBaseDir());
		}

		// Sync the wifi lock and notification with the server state
		updateState(isRunning());
	}

	/**
	 * Destroy everything used by the service.
	 */
	@Override
	public void onDestroy() {
		// Stop the server
		stopServer();
		// Stop the log output reader
		if (logTailer != null) {
			logTailer.stop();
			logTailer = null;
		}
		// Stop the error output reader
		if (errorTailer != null) {
			errorTailer.stop();
			errorTailer = null;
		}

		// safe to unregister this all the time
		if (settings != null) {
			settings.getPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
			settings = null;
		}
		hideNotification();
		// Kills the callback list so no more broadcasts reach clients after the service is gone.
		callbacks.kill();
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
			final String key) {

		/*
		 * Apply changes to the servers if they are currently runing
		 */
		final boolean isRunning = isRunning();

		// A change to any of these keys restarts a running server so the new value is applied.
		final boolean ftpServerChanged = key != null
				&& (key.equals("ftp_bind_address")
						|| key.equals("ftp_port") 
						|| key.equals("ftp_anonymous_enabled")
						|| key.equals("ftp_anonymous_can_upload") 
						|| key.equals("ftp_anonymous_can_create_dirs")
						|| key.equals("ftp_chroot_everyone")
						|| key.equals("ftp_log_enabled")
						|| key.equals("ftp_passive_port_range")
						|| key.equals("ftp_anonymous_home_directory") 
						|| key.equals("ftp_bandwidth_limit_enabled")
						|| key.equals("ftp_bandwidth_limit_download") 
						|| key.equals("ftp_bandwidth_limit_upload")
						);

		// Reset wifi lock
		final boolean wifiWakeLockChanged = key != null
				&& (key.equals("wifi_wake_lock"));
		final boolean wifiSettingChanged = key != null
				&& (key.equals("auto_start_wifi")
						|| key.equals("wifi_required"));
		final boolean notificationSettingChanged = key != null
				&& key.equals("application_icon_enabled");
		// Only one of wifi lock, wifi state and icon changes is handled per call; the server
		// restart below is checked on its own.
		if (wifiWakeLockChanged) {
			releaseWifiLock();
			if (settings != null && settings.getWifiWakeLock() != null) {
				updateWifiLock(isRunning);
			}
		} else if (wifiSettingChanged) {
			// No restart is required here because it would create a loop
			Boolean shouldRun = canStartFtp(true) ? Boolean.TRUE
					: canStopFtp(true) ? Boolean.FALSE : null;
			if (shouldRun != null) {
				boolean running = shouldRun.booleanValue();
				if (running) {
					startServer();
				} else {
					stopServer();
				}
				updateState(running);
			}
		} else if (notificationSettingChanged) {
			updateNotification(isRunning());
		}

		if (ftpServerChanged) {
			if (isRunning) {
				if (stopServer()) {
					startServer();
				}
			}
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(final Intent intent, final int startID) {
		onStartCommand(intent, 0, startID);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If we should start or stop the server based on current wifi state and
		// preferences
		Boolean shouldUpdateState = null;
		boolean updateFlag = false;
		boolean connectionChanged = false;
		if (intent != null) {
			// START is checked before STOP, so an intent with both only starts.
			if (intent.getBooleanExtra("START", false)) {
				shouldUpdateState = canStartFtp(false) ? Boolean.TRUE
						: null;
			} else if (intent.getBooleanExtra("STOP", false)) {
				shouldUpdateState = canStopFtp(false) ? Boolean.FALSE
						: null;
			}
			connectionChanged = intent.getBooleanExtra(
					"CONNECTION_CHANGED", false);
		}
		if (shouldUpdateState != null) {
			final boolean requiresStart = shouldUpdateState.booleanValue();
			// ftpDaemon is assumed to be set by onCreate; the toggle is posted to the handler
			// instead of running here.
			final boolean serverRunning = ftpDaemon.isRunning();
			if (requiresStart != serverRunning) {
				handler.post(new ServiceToggleTask(this,
						requiresStart));
				updateFlag = true;
			}
		}
		if (connectionChanged) {
			// Notify all registered clients that the connection changed
			int i = callbacks.beginBroadcast();
			while (i > 0) {
				i--;
				try {
					((DaemonCallback) callbacks
							.getBroadcastItem(i)).onConnectionChanged();
				} catch (RemoteException ex) {
					// The RemoteCallbackList will take care of removing the
					// dead object for us.
				}
			}
			callbacks.finishBroadcast();
			updateFlag = true;
		}
		if (updateFlag) { // Update the service state if we have altered it in
							// some way
			updateState(ftpDaemon.isRunning());
		}
		// Return that the service should be restarted if it is killed
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Allow clients to rebind.
		return true;
	}

	
	/**
	 * Binder handed to bound clients.
	 */
	private final DaemonRemoteStub binder;

	@SuppressWarnings("unchecked")
	public IDaemonService() {
		super();
		// The callback list must exist before any client can bind, since onBind hands out the
		// binder built here.
		this.callbacks = new RemoteCallbackList();
		this.binder = new DaemonRemoteImpl(this);
	}
}
