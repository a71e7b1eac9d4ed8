package berserker.android.servicelib;

import berserker.android.corelib.CommandResult;
import berserker.android.corelib.FileUtils;
import berserker.android.corelib.ShellManager;

import java.util.ArrayList;

/**
 * Runs a program through the root shell and tells whether the process of its pid is alive.
 */
public abstract class ProcessMonitor {

	/**
	 * The pid of the watched process, or null when none is known.
	 */
	protected abstract Integer getProcessId();

	/**
	 * True when the pid's process is alive and runs the named program.
	 */
	protected final boolean isProcessRunning(String name) {
		Integer pid = getProcessId();

		if (pid == null) {
			return false;
		}

		try {
			// The name must be the program as comm shows it, which the kernel cuts to 15
			// characters. A reused pid running another program gives false.
			return name.equals(FileUtils.readFile("/proc/" + pid + "/comm").trim());
		} catch (Exception e) {
			// no such process
			return false;
		}
	}

	/**
	 * Runs path with the options, each already quoted for the shell, with its error output in
	 * errorPath, and waits for it to end.
	 */
	protected final CommandResult runCommand(String path, ArrayList<String> options, String errorPath) {
		StringBuilder command = new StringBuilder(path);

		for (String option : options) {
			command.append(' ').append(option);
		}
		// Standard error overwrites errorPath, while standard output stays in the result. For
		// example: /x/prog -a 2>'/x/err'.
		command.append(" 2>'").append(errorPath).append("'");

		return ShellManager.getRootShell().execute(command.toString());
	}

}
