/*
 * Supplies this app's identity to the shared service base: a fixed app name, the package of
 * PackageHolder, and the concrete activity and service classes that the base uses to address the
 * other screens and itself.
 */
package berserker.android.apps.ftpdroidpro;

import berserker.android.apps.ftpdroidlib.IDaemonService;

public class DaemonService extends IDaemonService {

	private PackageHolder appInfo = new PackageHolder();

	@Override
	public final String getAppName() {
		return "FTPDroidPro";
	}

	@Override
	public final Package getAppPackage() {
		// The package is read from the class of a PackageHolder instance, which is declared in
		// this app's package.
		return appInfo.getClass().getPackage();
	}

	@Override
	public final Class getMainActivityClass() {
		return MainActivity.class;
	}

	@Override
	public final Class getOptionsActivityClass() {
		return OptionsActivity.class;
	}

	@Override
	public final Class getUsersActivityClass() {
		return UsersActivity.class;
	}

	@Override
	public final Class getHelpActivityClass() {
		return HelpActivity.class;
	}

	@Override
	public final Class getDaemonServiceClass() {
		return DaemonService.class;
	}
	
}
