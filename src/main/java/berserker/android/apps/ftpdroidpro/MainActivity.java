/*
 * Main screen of this app. Besides the app identity methods it shares with the other screens, it
 * builds license objects when created and releases them when destroyed. onCreate builds one u
 * instance from DeviceUtils.SALT, the package name and the device ANDROID_ID. It then shares that
 * instance between a LicenseCheckCallback and the h client, and passes the callback to the
 * client's a(). If the callback later sees r.NOT_LICENSED, it calls shutDownActivity.
 */
package berserker.android.apps.ftpdroidpro;

import android.os.Bundle;
import android.provider.Settings;

import berserker.android.apps.ftpdroidlib.IMainActivity;
import berserker.android.corelib.DeviceUtils;

import com.android.vending.licensing.a_2;
import com.android.vending.licensing.h;
import com.android.vending.licensing.l;
import com.android.vending.licensing.u;

public class MainActivity extends IMainActivity {

	private PackageHolder appInfo = new PackageHolder();

	private l licenseCallback = null;
	/**
	 * Stays null until onCreate runs, which is why onDestroy checks it before calling a().
	 */
	private h licenseClient = null;

	/**
	 * Static entry point so LicenseCheckCallback can force a shutdown. The true argument is passed
	 * unchanged to stopServer, so the service stops too.
	 */
	static void shutDownActivity(MainActivity activity) {
		activity.stopServer(true);
	}

	@Override
	public final String getAppName() {
		return "FTPDroidPro";
	}

	@Override
	public final Package getAppPackage() {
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

	protected void onCreate(Bundle savedInstanceState) {
		// The base activity's own setup runs before the license objects are created.
		super.onCreate(savedInstanceState);
		u aesObfuscator = new u(this, 
				new a_2(DeviceUtils.SALT, getPackageName(), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
		licenseCallback = new LicenseCheckCallback(this, aesObfuscator);
		// Construct the license checker with the policy and the public key.
		licenseClient = new h(this, aesObfuscator, "BASE64_PUBLIC_KEY_PLACEHOLDER");
		// The callback handed over here holds the same u instance the client was built with.
		licenseClient.a(licenseCallback);
	}
	
	@Override
	public void onDestroy() { 
		// Base teardown runs first; the client's a() is then called only if onCreate got far
		// enough to create the client.
		super.onDestroy();
		
		// Shutdown the license checker client.
        if (licenseClient != null) {
        	licenseClient.a();
        }
	}

}
