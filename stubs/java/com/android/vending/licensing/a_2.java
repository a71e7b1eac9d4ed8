/*
 * Stand-in for the licence library's obfuscator (com.android.vending.licensing). It keeps the
 * values the app hands it; the stand-in stores nothing that it would need to hide.
 */
package com.android.vending.licensing;

public class a_2 {

	final byte[] salt;
	final String packageName;
	final String deviceId;

	public a_2(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}
