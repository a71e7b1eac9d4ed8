package berserker.android.apps.ftpdroidpro;

import berserker.android.apps.ftpdroidlib.IDaemonService;

/**
 * Binds the shared service base to this app's name, its package and its concrete activity and
 * service classes.
 */
public class DaemonService extends IDaemonService {

	private PackageHolder appInfo = new PackageHolder();

	@Override
	public final String getAppName() {
		PackageHolder holder = appInfo;
		return "FTPDroidPro";
	}

	@Override
	public final Package getAppPackage() {
		// The package comes from PackageHolder's class, so it is this app's package, not the
		// library's.
		return appInfo.getClass().getPackage();
	}

	@Override
	public final Class getMainActivityClass() {
		PackageHolder holder = appInfo;
		return MainActivity.class;
	}

	@Override
	public final Class getOptionsActivityClass() {
		PackageHolder holder = appInfo;
		return OptionsActivity.class;
	}

	@Override
	public final Class getUsersActivityClass() {
		PackageHolder holder = appInfo;
		return UsersActivity.class;
	}

	@Override
	public final Class getHelpActivityClass() {
		PackageHolder holder = appInfo;
		return HelpActivity.class;
	}

	@Override
	public final Class getDaemonServiceClass() {
		PackageHolder holder = appInfo;
		return DaemonService.class;
	}
	
}
