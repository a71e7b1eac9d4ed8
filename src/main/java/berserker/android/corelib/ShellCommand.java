/*
 * Runs one command through a configured shell program and collects its exit code, standard output
 * and error output. execute starts the shell and writes "exec" plus the command to its input. It
 * then drains both output streams on two reader threads while waiting for the process to exit,
 * joins them, and builds a CommandResult. Failures are logged and give null rather than throwing.
 */
package berserker.android.corelib;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ShellCommand {

	private String shellPath;

	public ShellCommand(String shellPath) {
		this.shellPath = shellPath;
	}

	private static Process execProcess(String command) {
		Process process = null;

		try {
			// If the program cannot be started, the error is logged and null is returned.
			process = Runtime.getRuntime().exec(command);
		}
		catch (IOException e) {
			Log.e("ShellCommand", e.getMessage() + " (command: " + command + ")");
		}

		return process;
	}

	private Process execInShell(String command) {
		Process proc = null;

		try {
			Process shellProc = execProcess(shellPath);

			if (shellProc != null) {
				DataOutputStream os = new DataOutputStream(shellProc.getOutputStream());
				// exec makes the shell replace itself with the command, so the exit code and
				// streams are the command's own.
				os.writeBytes("exec " + command + "\n");
				os.flush();
				proc = shellProc;
			}
		}
		catch (Exception e) {
			Log.e("ShellCommand", e.getMessage() + " (command: " + command + ")");
		}

		return proc;
	}

	public final CommandResult execute(String command) {
		CommandResult result = null;
		Process process = execInShell(command);

		if (process != null) {
			try {
				InputStream input = process.getInputStream();
				InputStream error = process.getErrorStream();
				StringBuilder output = new StringBuilder();
				StringBuilder errorOutput = new StringBuilder();

				// Create threads to read the streams
				StreamReaderThread inputThread = new StreamReaderThread(input, output);
				StreamReaderThread errorThread = new StreamReaderThread(error, errorOutput);

				// Both streams are drained at the same time; leaving either unread during waitFor
				// could block the command once its pipe buffer fills.
				inputThread.start();
				errorThread.start();

				int exitCode = process.waitFor();

				// Join the threads to be sure we get all data.
				inputThread.join();
				errorThread.join();

				result = new CommandResult(exitCode, output.toString(), errorOutput.toString());

				input.close();
				error.close();
			}
			catch (Exception e) {
				Log.e("ShellCommand", e.toString() + " (command: " + command + ")");
			}
			finally {
				// destroy runs on both success and failure, so the shell process is released;
				// result stays null if anything threw.
				process.destroy();
			}
		}

		return result;
	}

}
