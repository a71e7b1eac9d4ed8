package berserker.android.apps.ftpdroidlib;

import berserker.android.corelib.DeviceUtils;

/**
 * Holds individual user account details: the columns of a line of pure-pw's passwd file.
 */
public final class UserAccount {

	/**
	 * Field order here has no effect; the passwd line order is fixed in AccountStore load and
	 * save.
	 */
	public RecordField accountName = new RecordField(this);
	public RecordField passwordHash = new RecordField(this);
	/**
	 * The uid and gid default to "1"; every other field defaults to an empty string.
	 */
	public RecordField uid = new RecordField(this, "1");
	public RecordField gid = new RecordField(this, "1");
	public RecordField fullName = new RecordField(this);
	public RecordField homeDirectory = new RecordField(this);
	public RecordField uploadBandwidth = new RecordField(this);
	public RecordField downloadBandwidth = new RecordField(this);
	public RecordField uploadRatio = new RecordField(this);
	public RecordField downloadRatio = new RecordField(this);
	public RecordField maxSessions = new RecordField(this);
	public RecordField maxFiles = new RecordField(this);
	public RecordField maxSize = new RecordField(this);
	public RecordField allowedLocalIps = new RecordField(this);
	public RecordField deniedLocalIps = new RecordField(this);
	public RecordField allowedClientIps = new RecordField(this);
	public RecordField deniedClientIps = new RecordField(this);
	public RecordField timeRestrictions = new RecordField(this);

	/**
	 * Note the validity of this object's contents based on whether mandatory
	 * fields are not empty.
	 */
	public final boolean isValid() {
		// Only account name, password hash and home directory are mandatory; all other fields may be
		// empty.
		return !DeviceUtils.isEmpty(this.accountName.getValue()) 
				&& !DeviceUtils.isEmpty(this.passwordHash.getValue())
				&& !DeviceUtils.isEmpty(this.homeDirectory.getValue());
	}
}
