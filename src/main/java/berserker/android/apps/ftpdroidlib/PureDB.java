/*
 * Bridge to the native puredb library, loaded when the class initializes; commits run one at a
 * time, and crypt hashes passwords.
 */
package berserker.android.apps.ftpdroidlib;

public class PureDB {
	static {
		System.loadLibrary("puredb");
	}
	
	private static native boolean commit(String passwdFileName, String pdbFileName);
	
	public static synchronized boolean commitDatabase(String passwdFileName, String pdbFileName) {
		return commit(passwdFileName, pdbFileName);
	}
	
	public static native String crypt(String password);
}
