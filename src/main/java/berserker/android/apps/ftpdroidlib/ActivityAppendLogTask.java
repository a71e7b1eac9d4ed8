package berserker.android.apps.ftpdroidlib;

/**
 * Runnable wrapper so the activity's appendNewLogEntries step can be posted or scheduled rather than called
 * directly.
 */
final class ActivityAppendLogTask implements Runnable {

	final IMainActivity mainActivity;
	
	ActivityAppendLogTask(IMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	/**
	 * Holds only the activity, so one task can be posted any number of times and each run calls
	 * the step afresh.
	 */
	public final void run() {
		IMainActivity.appendNewLogEntries(mainActivity);
	}

}
