package berserker.android.corelib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.Preference;
import android.widget.Toast;

/**
 * Small helpers around strings, the device's Wi-Fi and storage, toasts and dialogs.
 */
public final class DeviceUtils {

	/**
	 * Salt of the licence check's obfuscator.
	 */
	public static final byte[] SALT = new byte[] {
		-46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89
	};

	/**
	 * Null and "" both count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Null equals null only.
	 */
	public static boolean objectsEqual(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * The extension of a file name, without its dot; "" when the name has none.
	 */
	public static String getSimpleName(String fileName) {
		// Only the last dot counts: "a.tar.gz" gives "gz", a trailing dot gives "", and
		// "dir.d/file" gives "d/file". A null name throws.
		int dot = fileName.lastIndexOf('.');

		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public static String getClassName(Class type) {
		return type.getName();
	}

	/**
	 * The app's data folder, as Android gives it to the package: DATA/data/PACKAGE.
	 */
	public static String getPackageDataPath(Package appPackage) {
		// With a data directory of /data and package a.b, this gives /data/data/a.b.
		return PathUtils.joinPath(PathUtils.joinPath(Environment.getDataDirectory().getPath(), "data"), appPackage.getName());
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Null when the device has no Wi-Fi.
	 */
	public static WifiInfo getWifiInfo(Context context) {
		// Taken from the application context, so the service is not tied to the caller's activity.
		WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		return wifiManager != null ? wifiManager.getConnectionInfo() : null;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or missing Wi-Fi network info both yield false rather than throwing.
		NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;

		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * The Wi-Fi address as dotted text, or null while none is assigned.
	 */
	public static String getIpAddress(Context context) {
		WifiInfo wifiInfo = getWifiInfo(context);
		// No Wi-Fi info is treated like the unassigned address 0.
		int address = wifiInfo != null ? wifiInfo.getIpAddress() : 0;

		if (address == 0) {
			return null;
		}

		// The address is held with its first byte lowest.
		return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >> 24) & 0xFF);
	}

	/**
	 * Tells the media scanner that the external storage changed.
	 */
	public static void broadcastMediaMounted(Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + getExternalStoragePath())));
	}

	/**
	 * A preference that opens the app's page in the market; the caller sets its texts.
	 */
	public static Preference createMarketPreference(Context context) {
		Preference preference = new Preference(context);

		// Built from the running context's package name, so the page opened is always that of the
		// app itself.
		preference.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
		return preference;
	}

	/**
	 * A preference that opens the donation page.
	 */
	public static Preference createPaypalPreference(Context context) {
		Preference preference = new Preference(context);

		preference.setTitle("PayPal");
		preference.setSummary("Donate to support the development");
		preference.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/donate")));
		return preference;
	}

	public static void showToast(Context context, int messageId) {
		// Both overloads show the toast for the long duration.
		Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * A yes/no question; only the yes button has a listener, no just closes the dialog.
	 */
	public static void showDialog(Context context, String title, String message, String yes, String no, DialogInterface.OnClickListener yesListener) {
		// Shown at once. The context must be able to host a window, such as an activity, for a
		// dialog to appear.
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(yes, yesListener)
			.setNegativeButton(no, null)
			.show();
	}

}
