/*
 * Stand-in for the licence library's obfuscator (com.android.vending.licensing). The stand-in
 * policy stores nothing that it would need to hide, so it keeps none of the values.
 */
package com.android.vending.licensing;

public class a_2 {

	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}
