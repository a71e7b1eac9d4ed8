/*
 * Stand-in for the licence library's checker (com.android.vending.licensing). It stands in for a
 * licence server that always refuses: a check is answered NOT_LICENSED a few seconds after it
 * starts, on the main thread, as a network answer would come.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {

	static final long ANSWER_DELAY_MILLIS = 5000;

	private final u policy;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pendingAnswer = null;

	/**
	 * Ignores publicKey, which the real checker uses to verify answers.
	 */
	public h(Context context, u policy, String publicKey) {
		this.policy = policy;
	}

	/**
	 * Starts a check; the callback hears the answer later.
	 */
	public synchronized void a(final l callback) {
		pendingAnswer = new Runnable() {
			public void run() {
				policy.a(r.NOT_LICENSED);
				callback.a();
			}
		};
		handler.postDelayed(pendingAnswer, ANSWER_DELAY_MILLIS);
	}

	/**
	 * Ends the checker; an answer still on its way is dropped.
	 */
	public synchronized void a() {
		if (pendingAnswer != null) {
			handler.removeCallbacks(pendingAnswer);
			pendingAnswer = null;
		}
	}
}
