/*
 * Supplies this app's identity to the shared options screen base: the fixed app name, the package
 * taken from PackageHolder, and the concrete activity and service classes the base links to.
 */
package berserker.android.apps.ftpdroidpro;

import berserker.android.apps.ftpdroidlib.IOptionsActivity;

public class OptionsActivity extends IOptionsActivity {

	private PackageHolder appInfo = new PackageHolder();

	@Override
	public final String getAppName() {
		return "FTPDroidPro";
	}

	@Override
	public final Package getAppPackage() {
		// PackageHolder is declared in this app's package, so its class yields the package this
		// options screen belongs to.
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
