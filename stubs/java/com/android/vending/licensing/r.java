/*
 * Stand-in for the licence library's answers (com.android.vending.licensing).
 */
package com.android.vending.licensing;

public enum r {
	LICENSED, NOT_LICENSED, RETRY
}
