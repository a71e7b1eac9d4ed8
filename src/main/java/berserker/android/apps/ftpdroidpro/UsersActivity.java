package berserker.android.apps.ftpdroidpro;

import berserker.android.apps.ftpdroidlib.IUsersActivity;

/**
 * Binds the shared users screen base to this app's name, package and concrete classes.
 */
public class UsersActivity extends IUsersActivity {

	private PackageHolder appInfo = new PackageHolder();

	@Override
	public final String getAppName() {
		PackageHolder holder = appInfo;
		return "FTPDroidPro";
	}

	@Override
	public final Package getAppPackage() {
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
