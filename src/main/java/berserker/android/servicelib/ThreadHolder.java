package berserker.android.servicelib;

/**
 * Holds one worker thread at a time.
 */
public final class ThreadHolder {

	private Thread thread = null;

	public final synchronized void startThread(Thread newThread) {
		thread = newThread;
		thread.start();
	}

	/**
	 * Waits for the held thread to end, then lets go of it.
	 */
	public final void joinThread() {
		Thread held;

		synchronized (this) {
			// Taken and cleared under the lock but joined outside it, so startThread and
			// detachThread never wait on the join.
			held = thread;
			thread = null;
		}
		if (held != null) {
			try {
				held.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller; the thread has already been let go.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Lets go of the held thread without waiting for it.
	 */
	public final synchronized void detachThread() {
		thread = null;
	}

}
