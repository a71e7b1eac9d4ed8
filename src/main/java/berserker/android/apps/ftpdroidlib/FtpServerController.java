/*
 * Drives a pure-ftpd binary kept in a bin folder under the app's data directory, with every path
 * derived from baseDir, which is fixed when the controller is created. initialize creates empty
 * pid, log and error files and, on first run, an empty passwd file and its compiled database.
 * startServer turns the app preferences into a command line that points the server at those files.
 * stopServer and getProcessId use the pid file that the server writes. isRunning checks for the
 * process by name.
 */
package berserker.android.apps.ftpdroidlib;

import android.util.Log;

import berserker.android.corelib.CommandResult;
import berserker.android.corelib.DeviceUtils;
import berserker.android.corelib.FileUtils;
import berserker.android.corelib.PathUtils;
import berserker.android.corelib.ShellCommand;
import berserker.android.corelib.ShellManager;
import berserker.android.servicelib.ProcessMonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class FtpServerController extends ProcessMonitor {
	public static final Object LOCK = new Object();
	
	private String baseDir;
	private AppPreferences settings;
	
	private FtpServerController(String baseDir, AppPreferences settings) {
		this.baseDir = baseDir;
		this.settings = settings;
	}
	
	
	/**
	 * Returns null when no ServiceInfo is given; otherwise the base directory is the data path of
	 * the package that the ServiceInfo names, joined with bin.
	 */
	public static FtpServerController create(ServiceInfo info, AppPreferences settings) {
		if (info == null)
			return null;
		
		return new FtpServerController(PathUtils.joinPath(DeviceUtils.getPackageDataPath(info.getAppPackage()),
																																										"bin"), settings);
	}
	
	/**
	 * Runs the bundled busybox through the root shell, with the command appended after one space
	 * and no quoting.
	 */
	private CommandResult runBusybox(String command) {
		ShellCommand rootShell = ShellManager.getRootShell();
		return rootShell.execute(PathUtils.joinPath(baseDir, "busybox") + " " + command);
	}
	
	private String getPidPath() {
		return PathUtils.joinPath(baseDir, "pid");
	}
	
	private String getPureDbPath() {
		return PathUtils.joinPath(baseDir, "pureftpd.pdb");
	}
	
	public final String getBaseDir() {
		return baseDir;
	}
	
	public final boolean isRunning() {
		return isProcessRunning("pure-ftpd");
	}
	
	public final String getLogPath() {
		return PathUtils.joinPath(baseDir, "log");
	}
	
	public final String getErrorPath() {
		return PathUtils.joinPath(baseDir, "error");
	}
	
	public final String getPasswdPath() {
		return PathUtils.joinPath(baseDir, "pureftpd.passwd");
	}
	
	/**
	 * Compiles the text passwd file into pureftpd.pdb, which startServer passes to the server with
	 * -l; returns false when the native commit fails.
	 */
	public final boolean rebuildDatabase() {
		return PureDB.commitDatabase(getPasswdPath(), getPureDbPath());
	}
	
	/**
	 * Writes an empty string to the passwd path, leaving an empty passwd file.
	 */
	public final void createPasswdFile() throws IOException {
		FileUtils.writeFile(getPasswdPath(), "");
	}
	
	public final void initialize() {
		// Each call empties the pid, log and error files; the tryWriteFile calls return nothing
		// here, so a failed write does not stop the steps that follow.
		FileUtils.tryWriteFile(getPidPath(), "");
		
		FileUtils.tryWriteFile(getLogPath(), "");
		
		FileUtils.tryWriteFile(getErrorPath(), "");
		
		String passwdPath = getPasswdPath();
		File passwdFile = new File(passwdPath);
		
		// Only a missing passwd file is created, so existing accounts are kept; an exception from
		// either step is logged and the method returns normally, and a false result from
		// rebuildDatabase is not checked.
		if (!passwdFile.exists()) {
			try {
				createPasswdFile();
				rebuildDatabase();
			} catch (Exception ex) {
				Log.e("FTPDroid", "initialization error: " + ex.getMessage());
			}
		}
	}
	
	public final CommandResult startServer() {
		ArrayList<String> options = new ArrayList<String>();
		
		// Every path is wrapped in single quotes because the whole command line goes through a
		// shell; a quote inside the anonymous home, the one path that the user sets, is written
		// as '\''.
		options.add("'" + getLogPath() + "'");
		
		// add home directory
		String home_directory = (String) settings.getFtpAnonymousHomeDirectory().getValue();
		// An empty home setting falls back to the external storage path.
		options.add("'" + (DeviceUtils.isEmpty(home_directory) ? DeviceUtils.getExternalStoragePath() : home_directory)
						.replace("'", "'\\''") + "'");
		
		// add pid file path
		options.add("-g");
		options.add("'" + getPidPath() + "'");
		
		// adding listen address and port
		options.add("-S");
		
		String bind_address = (String) settings.getFtpBindAddress().getValue();
		
		String port = (String) settings.getFtpPort().getValue();
		String address = DeviceUtils.isEmpty(bind_address) ? "0.0.0.0" : bind_address;
		options.add(address + "," + port);
		
		options.add("-l");
		// The database path is quoted inside the option value itself, as puredb:'/path'.
		options.add("puredb:'" + getPureDbPath() + "'");
		
		// turn off logging if disabled
		if (!(Boolean) settings.getFtpLogEnabled().getValue())
			options.add("-f none");
		
		// chroot everyone if enabled
		if ((Boolean) settings.getFtpChrootEveryone().getValue())
			options.add("-A");
		
		// disable anonymous logins if not enabled
		if (!(Boolean) settings.getFtpAnonymousEnabled().getValue()) {
			options.add("-E");
		} else {
			// disable anonymous uploads if not allowed
			if (!(Boolean) settings.getFtpAnonymousCanUpload().getValue())
				options.add("-i");
			
			if ((Boolean) settings.getFtpAnonymousCanCreateDirs().getValue())
				options.add("-M");
		}
		
		// add passive port range
		String port_range = (String) settings.getFtpPassivePortRange().getValue();
		if (!DeviceUtils.isEmpty(port_range)) {
			options.add("-p");
			options.add(port_range);
		}
		
		if ((Boolean) settings.getFtpBandwidthLimitEnabled().getValue()) {
			Integer download_speed = settings.getFtpBandwidthLimitDownload();
			Integer upload_speed = settings.getFtpBandwidthLimitUpload();
			String bandwidth_argument = "";
			
			// Upload goes before the colon and download after it, and an unset side is left blank.
			// For example, an upload of 50 with no download gives 50:, and a download of 100 alone
			// gives :100. The same value is passed to both -t and -T, and nothing is added when
			// both limits are null.
			if (download_speed != null || upload_speed != null) {
				if (upload_speed != null)
					bandwidth_argument += upload_speed.toString();
				
				bandwidth_argument += ":";
				
				if (download_speed != null)
					bandwidth_argument += download_speed.toString();
				
				options.add("-t");
				options.add(bandwidth_argument);
				options.add("-T");
				options.add(bandwidth_argument);
			}
		}
		
		// ProcessMonitor's runCommand receives the server binary, these options and the error file
		// path, and its result is returned unchanged.
		return runCommand(PathUtils.joinPath(baseDir, "pure-ftpd"), options, getErrorPath());
	}
	
	/**
	 * Kills the pid from the pid file when one can be read, then runs killall on pure-ftpd in
	 * either case. The result reflects only the pid kill, so it is false when no pid was found,
	 * even if killall succeeded.
	 */
	public final boolean stopServer() {
		CommandResult killResult = null;
		Integer pid = getProcessId();
		
		if (pid != null) {
			killResult = runBusybox("kill " + pid);
		}
		
		runBusybox("killall pure-ftpd");
		
		return (killResult != null) ? killResult.isSuccess() : false;
	}
	
	/**
	 * Reads the pid file that startServer names with -g; returns null when the file can't be read,
	 * is empty after trimming, or isn't an integer.
	 */
	@Override
	protected final Integer getProcessId() {
		try {
			String content = FileUtils.readFile(getPidPath()).trim();
			
			if (!DeviceUtils.isEmpty(content)) {
				return new Integer(content);
			}
		} catch (Exception e) {
			// no readable pid
		}
		
		return null;
	}
}
