/*
 * Stand-in for the licence library's callback interface (com.android.vending.licensing), with
 * the one member that the app implements. The licence server behind it is not rebuilt.
 */
package com.android.vending.licensing;

public interface l {

	/**
	 * Called on the main thread once the check has an answer.
	 */
	void a();
}
