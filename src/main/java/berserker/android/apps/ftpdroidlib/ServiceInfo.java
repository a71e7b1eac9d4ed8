package berserker.android.apps.ftpdroidlib;

/**
 * Provides easy access to various static references.
 */
public interface ServiceInfo {

	/*
	 * Readable application name.
	 */
	public abstract String getLabel();

	/*
	 * Reference to the owning package.
	 */
	public abstract Package getPackageRef();

	/*
	 * Reference to the Service class in this package.
	 */
	public abstract Class getServiceClass();

	/*
	 * Reference to the Activity class in this package.
	 */
	public abstract Class getActivityClass();

	/*
	 * Reference to the Receiver class in this package.
	 */
	public abstract Class getReceiverClass();

	/*
	 * Reference to the ContentProvider class in this package.
	 */
	public abstract Class getProviderClass();

	/*
	 * Reference to the main Activity class of the target project.
	 */
	public abstract Class getMainClass();
}
