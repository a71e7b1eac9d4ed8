/*
 * Callback whose a() checks the stored u object's b() result and, on r.NOT_LICENSED, stops the
 * activity's server, shows an error toast and closes the activity.
 */
package berserker.android.apps.ftpdroidpro;

import berserker.android.corelib.DeviceUtils;

import com.android.vending.licensing.l;
import com.android.vending.licensing.r;
import com.android.vending.licensing.u;

final class LicenseCheckCallback implements l {

	final MainActivity activity;
	private u checker;

	public LicenseCheckCallback(MainActivity activity, u checker) {
		this.activity = activity;
		this.checker = checker;
	}

	public final void a() {
		// The server is stopped before the activity finishes; any other result from b() leaves
		// everything running.
		if(checker.b() == r.NOT_LICENSED) {
			MainActivity.shutDownActivity(activity);
			DeviceUtils.showToast(activity, R.string.license_check_error);
			activity.finish();
		}
	}

}
