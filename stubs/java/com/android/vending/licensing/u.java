/*
 * Stand-in for the licence library's policy (com.android.vending.licensing): it records the last
 * answer of the licence server, RETRY until one came.
 */
package com.android.vending.licensing;

import android.content.Context;

public class u {

	private r lastAnswer = r.RETRY;

	public u(Context context, a_2 obfuscator) {
	}

	void a(r answer) {
		lastAnswer = answer;
	}

	/**
	 * The last answer.
	 */
	public r b() {
		return lastAnswer;
	}
}
