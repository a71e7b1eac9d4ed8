/*
 * Background thread that makes one account change, chosen by its UserTaskType: edit or create,
 * remove, or clear. Listeners set user, name, password and directory before calling start. The
 * change, the save and the pure-ftpd database rebuild all happen while holding the activity's
 * lock. On success, the thread waits until at least one second has passed and posts
 * RefreshOnFinish; on any exception, it posts ShowErrorRunnable with the message.
 */
package berserker.android.apps.ftpdroidlib;

import berserker.android.corelib.DeviceUtils;

final class UserTaskThread extends Thread {
	final IUsersActivity activity;
	private final long minDurationMillis;
	UserTaskType task;
	public UserAccount user;
	public String name;
	public String password;
	public String directory;
	
	public UserTaskThread(IUsersActivity activity, UserTaskType task) {
		super();
		
		this.activity = activity;
		// Minimum run time in milliseconds, so a task that finishes in 300 ms sleeps another 700
		// ms before reporting.
		this.minDurationMillis = 1000;
		this.user = null;
		this.name = null;
		this.password = null;
		this.directory = null;
		this.task = task;
	}
	
	/**
	 * Writes the passwd file first, then compiles it; a failed commit becomes an exception
	 * carrying the localized error text.
	 */
	private void saveAndRebuildDatabase() throws Exception {
		activity.userList.saveAccounts();
		
		if (!activity.server.rebuildDatabase())
			throw new Exception(activity.getString(StringIds.errorDatabaseCommit));
	}
	
	@Override
	public final void run() {
		try {
			long startTime = System.currentTimeMillis();
			
			switch (task) {
				case taskEditUser: {
					synchronized (activity.lock) {
						// The password is always hashed, but an edit stores the hash only when the
						// field differs from the stored hash that the editor prefilled.
						String hash = PureDB.crypt(password);
						if (DeviceUtils.isEmpty(hash)) {
							throw new Exception(activity.getString(StringIds.errorPasswordHash));
						}
						
						UserAccount editedUser = null;
						
						// The name and directory are tried on a scratch field first, so one that the
						// passwd file can't hold is refused before the account changes.
						new RecordField(null).setValue(name);
						new RecordField(null).setValue(directory);
						
						if (user != null) {
							editedUser = user;
							
							// Renaming onto another existing name is refused, while keeping the
							// same name passes.
							if (!DeviceUtils.objectsEqual(name, editedUser.accountName.getValue()) && activity.userList.hasAccount(name)) {
								throw new Exception(activity.getString(StringIds.errorUserExists, name));
							}
							
							if (!DeviceUtils.objectsEqual(password, editedUser.passwordHash.getValue()))
								editedUser.passwordHash.setValue(hash);
						} else {
							editedUser = new UserAccount();
							editedUser.passwordHash.setValue(hash);
						}
						
						editedUser.accountName.setValue(name);
						editedUser.homeDirectory.setValue(directory);
						
						// A new account is added to the store only after all its fields are set.
						if (user == null)
							activity.userList.addAccount(editedUser);
						
						saveAndRebuildDatabase();
					}
					
					break;
				}
				
				case taskRemoveUser: {
					synchronized (activity.lock) {
						if (user != null) {
							activity.userList.removeAccount(user.accountName.getValue());
							saveAndRebuildDatabase();
						}
					}
					
					break;
				}
				
				case taskClearUsers: {
					synchronized (activity.lock) {
						activity.userList.clearAccounts();
						saveAndRebuildDatabase();
					}
					
					break;
				}
			}
			
			long spentTime = System.currentTimeMillis() - startTime;
			
			if (spentTime < minDurationMillis) {
				Thread.sleep(minDurationMillis - spentTime);
			}
			
			activity.handler.post(new RefreshOnFinish(this));
		} catch (Exception ex) {
			// Failures are reported on the UI thread; the edit dialog stays open, the busy dialog of a
			// removal or a clear closes, and the list is not refreshed.
			String message = ex.getMessage();
			activity.handler.post(new ShowErrorRunnable(this, message));
		}
    }
}
