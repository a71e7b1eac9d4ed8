package berserker.android.corelib;

/**
 * Exit code and captured output of one shell command.
 */
public final class CommandResult {

	private final int exitCode;
	public final String output;
	public final String error;

	public CommandResult(int exitCode, String output, String error) {
		this.exitCode = exitCode;
		this.output = output;
		this.error = error;
	}

	public final int getExitCode() {
		return exitCode;
	}

	/**
	 * True for exit code 0 only.
	 */
	public final boolean isSuccess() {
		// Every nonzero code, negative ones included, counts as a failure.
		return exitCode == 0;
	}

}
