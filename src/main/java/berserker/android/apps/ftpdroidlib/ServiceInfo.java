package berserker.android.apps.ftpdroidlib;

/**
 * Provides easy access to various static references.
 */
public interface ServiceInfo {

	/*
	 * Readable application name.
	 */
	public abstract String getAppName();

	/*
	 * Reference to the owning package.
	 */
	public abstract Package getAppPackage();

	/*
	 * Reference to the main Activity class in this package.
	 */
	public abstract Class getMainActivityClass();

	/*
	 * Reference to the options Activity class in this package.
	 */
	public abstract Class getOptionsActivityClass();

	/*
	 * Reference to the users Activity class in this package.
	 */
	public abstract Class getUsersActivityClass();

	/*
	 * Reference to the help Activity class in this package.
	 */
	public abstract Class getHelpActivityClass();

	/*
	 * Reference to the daemon Service class of the target project.
	 */
	public abstract Class getDaemonServiceClass();
}
