package app.io.tail;

/**
 * All callbacks run on the tailer thread, so implementations that touch UI must hand work off
 * themselves.
 */
public interface TailerListener {

	/**
	 * Handles one line read from the tailed file.
	 */
	public abstract void handleLine(String line);

	/**
	 * This method is called if the tailed file is not found.
	 * 
	 * <p>
	 * <b>Note:</b> this is called from the tailer thread.
	 * </p>
	 */
	public abstract void onFileNotFound();

	/**
	 * Called if a file rotation is detected.
	 *
	 * This method is called before the file is reopened, and onFileNotFound may
	 * be called if the new file has not yet been created.
	 *
	 */
	public abstract void onRotated();
}
