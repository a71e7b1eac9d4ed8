/*
 * Shares one plain "sh" and one "su" ShellCommand across the process and decides once whether root
 * is usable. The first isRoot call runs "id" through su and caches whether it succeeded.
 * getRootShell falls back to the plain shell when root is not available.
 */
package berserker.android.corelib;

import android.util.Log;

public abstract class ShellManager {

	private static Object lock = new Object();
	private static Boolean rootAvailable = null;

	private static ShellCommand shell = new ShellCommand("sh");
	private static ShellCommand rootShell = new ShellCommand("su");

	public static ShellCommand getShell() {
		return shell;
	}

	public static ShellCommand getRootShell() {
		return isRoot() ? rootShell : shell;
	}

	public static boolean isRoot() {
		return checkRoot();
	}

	private static boolean checkRoot() {
		synchronized(lock) {
			// Null means not checked yet; the lock makes concurrent first callers run the probe
			// only once.
			if (rootAvailable == null) {
				CommandResult result = rootShell.execute("id");

				if (result != null) {
					rootAvailable = result.isSuccess();

					StringBuilder sb = new StringBuilder("su[");

					sb.append(result.getExitCode());
					sb.append("]: ");

					if (result.output != null) {
						sb.append(result.output);
					}
					if (result.error != null) {
						if (result.output != null) sb.append(" ; ");
						sb.append(result.error);
					}

					Log.d("ShellCommand", sb.toString());
				} 
				else {
					// A probe that could not run counts as no root, and that answer is cached too.
					rootAvailable = false;
				}
			}

			return rootAvailable;
		}
	}

}
