package berserker.android.apps.ftpdroidlib;

/**
 * Holds individual user account property details.
 */
public final class RecordField {

	/**
	 * Back reference to the account this field belongs to.
	 */
	final UserAccount owner;
	private String defaultValue;
	private String value;
	
	/**
	 * Instantiate the property object with an empty default value.
	 */
	public RecordField(final UserAccount owner) {
		this(owner, "");
	}

	/**
	 * Constructor. Both the default and the current value are set to the
	 * given default value.
	 */
	public RecordField(final UserAccount owner, final String defaultValue) {
		this.owner = owner;
		this.value = new String();
		this.defaultValue = new String();
		// The default must not be null, because setValue and the callers of getValue use the value
		// as a string.
		this.defaultValue = defaultValue;
		//
		this.value = this.defaultValue;
	}

	/**
	 * Reset field value to default.
	 */
	public final void reset() {
		// Restores the constructor default, "" or "1" for UserAccount fields.
		this.value = this.defaultValue;
	}

	/**
	 * Set contained value. The new value will be rejected if it contains
	 * string sequences that will be later parsed as field delimiters.
	 */
	public final void setValue(final String newValue) throws Exception {
		// A colon separates fields and CRLF separates records in the passwd file, so either one
		// inside a value would corrupt the saved layout.
		if((newValue.indexOf(":") != -1) || (newValue.indexOf("\r\n") != -1)) {
			// A null newValue fails here with a NullPointerException rather than this exception.
			throw new Exception("Invalid field value '" + newValue + "'");
		}
		this.value = newValue;
	}

	/**
	 * Get field value.
	 */
	public final String getValue() {
		return this.value;
	}
}
