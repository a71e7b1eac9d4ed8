package berserker.android.apps.ftpdroidlib;

import berserker.android.corelib.DeviceUtils;

/**
 * Holds individual user account details.
 */
public final class UserAccount {

	/**
	 * Field order here has no effect; the passwd line order is fixed in AccountStore load and
	 * save.
	 */
	public RecordField accountName = new RecordField(this);
	public RecordField username = new RecordField(this);
	/**
	 * Password and root directory default to "1"; every other field defaults to an empty string.
	 */
	public RecordField password = new RecordField(this, "1");
	public RecordField rootDirectory = new RecordField(this, "1");
	public RecordField portNumber = new RecordField(this);
	public RecordField homeDirectory = new RecordField(this);
	public RecordField allowUpload = new RecordField(this);
	public RecordField allowCreateDirs = new RecordField(this);
	public RecordField chrootEnabled = new RecordField(this);
	public RecordField logEnabled = new RecordField(this);
	public RecordField downloadLimit = new RecordField(this);
	public RecordField uploadLimit = new RecordField(this);
	public RecordField bindAddress = new RecordField(this);
	public RecordField screenWakeLock = new RecordField(this);
	public RecordField wifiRequired = new RecordField(this);
	public RecordField passivePortRange = new RecordField(this);
	public RecordField anonymousEnabled = new RecordField(this);
	public RecordField applicationIconEnabled = new RecordField(this);

	/**
	 * Note the validity of this object's contents based on whether mandatory
	 * fields are not empty.
	 */
	public final boolean isValid() {
		// Only account name, username and home directory are mandatory; all other fields may be
		// empty.
		return !DeviceUtils.isEmpty(this.accountName.getValue()) 
				&& !DeviceUtils.isEmpty(this.username.getValue())
				&& !DeviceUtils.isEmpty(this.homeDirectory.getValue());
	}
}
