package berserker.android.apps.ftpdroidlib;

/**
 * Runnable wrapper so the activity's clearLogView step can be posted or scheduled rather than called
 * directly.
 */
final class ActivityClearLogTask implements Runnable {

	final IMainActivity mainActivity;
	
	ActivityClearLogTask(IMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	/**
	 * Holds only the activity, so one task can be posted any number of times and each run clears
	 * afresh.
	 */
	public final void run() {
		IMainActivity.clearLogView(mainActivity);
	}

}
