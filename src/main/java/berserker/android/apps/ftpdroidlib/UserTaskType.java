/*
 * The three kinds of account change a UserTaskThread can run.
 */
package berserker.android.apps.ftpdroidlib;

enum UserTaskType {
	taskEditUser, taskRemoveUser, taskClearUsers;
}
