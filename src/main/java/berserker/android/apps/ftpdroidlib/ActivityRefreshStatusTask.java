package berserker.android.apps.ftpdroidlib;

/**
 * Posted so that the owner's main activity redraws its status on the thread the task is posted to.
 */
final class ActivityRefreshStatusTask implements Runnable {
	final MainActivityCallback owner;
	
	ActivityRefreshStatusTask(MainActivityCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Refreshes the owner's main activity; stopping here would undo the start that the same
		// intent asks for.
		owner.mainActivity.refreshStatus();
	}
}
