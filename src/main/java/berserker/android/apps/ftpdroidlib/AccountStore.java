/*
 * Keeps user accounts in an in-memory list and moves that list to and from the controller's passwd
 * file, with one colon-separated line per account. loadAccounts replaces the list with what it
 * parses from the file. Callers then read or change the list through getCount, getAccount,
 * addAccount, removeAccount and clearAccounts, and saveAccounts writes the list back, so edits
 * stay in memory until it runs. Both file passes hold FtpServerController.LOCK, but the list
 * operations take no lock. Account names are matched ignoring case everywhere.
 */
package berserker.android.apps.ftpdroidlib;

import android.content.Context;

import app.io.IoUtils;
import berserker.android.corelib.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Provides various methods of accessing account data.
 */
public final class AccountStore {

	/**
	 * Used only to look up the localized messages thrown by addAccount.
	 */
	private Context context = null;
	/**
	 * Supplies the passwd path for both file passes, and creates the file itself when saveAccounts
	 * has nothing to write.
	 */
	private FtpServerController controller = null;
	/**
	 * Raw list cast to UserAccount on every read, so it must only ever hold UserAccount objects.
	 */
	private ArrayList accounts = new ArrayList();

	/**
	 * Initialize list object.
	 * 
	 * @param context Current application context
	 */
	public AccountStore(final Context context, final FtpServerController controller) {
		this.context = context;
		this.controller = controller;
	}

	/**
	 * Get length of account list.
	 */
	public final int getCount() {
		return this.accounts.size();
	}

	/**
	 * Get account in list, indexed from 0.
	 * 
	 * @param index 0-based index
	 */
	public final UserAccount getAccount(final int index) {
		// An index outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
		return (UserAccount)this.accounts.get(index);
	}

	/**
	 * Add an account.
	 * 
	 * @param accountToBeAdded Account object to be added.
	 */
	public final void addAccount(final UserAccount accountToBeAdded) throws Exception {
		// A null account is ignored silently rather than rejected.
		if(accountToBeAdded == null) {
			return;
		}
		// Name, hash and home directory are checked in that order, and the first empty one decides
		// which message is thrown.
		if(DeviceUtils.isEmpty((String)accountToBeAdded.accountName.getValue())) {
			throw new Exception(this.context.getString(StringIds.emptyAccountNameId));
		}
		if(DeviceUtils.isEmpty((String)accountToBeAdded.passwordHash.getValue())) {
			throw new Exception(this.context.getString(StringIds.emptyUsernameId));
		}
		if(DeviceUtils.isEmpty((String)accountToBeAdded.homeDirectory.getValue())) {
			throw new Exception(this.context.getString(StringIds.emptyHomeDirectoryId));
		}
		//
		final String accountName = (String)accountToBeAdded.accountName.getValue();
		// The duplicate test ignores case, so with "Admin" stored, adding "admin" throws, with the
		// name formatted into the message.
		if(this.hasAccount(accountName)) {
			throw new Exception(this.context.getString(StringIds.accountExistsId, accountName));
		}
		// The account is appended to memory only; the file changes when saveAccounts runs.
		this.accounts.add(accountToBeAdded);
	}

	/**
	 * Remove account from list, provided one exists that matches the
	 * specified name, compared case-insensitively.
	 *
	 * @param accountName Name of the account to be removed.
	 */
	public final boolean removeAccount(final String accountName) {
		boolean wasRemoved = false;
		//
		final String canonicalName = accountName.toLowerCase();
		for(int i = 0, max = this.accounts.size(); i < max; i++) {
			final String currentName = ((UserAccount)this.accounts.get(i)).accountName.getValue();
			if(currentName.toLowerCase().equals(canonicalName)) {
				// Breaking straight after the removal keeps the loop from running to max, which
				// was taken before the list shrank.
				this.accounts.remove(i);
				wasRemoved = true;
				break;
			}
		}
		return wasRemoved;
	}

	/**
	 * Clear the list of stored accounts.
	 */
	public final void clearAccounts() {
		this.accounts.clear();
	}

	/**
	 * Determine if an account with the specified name exists.
	 *
	 * @param accountName Name of account being searched.
	 */
	public final boolean hasAccount(final String accountName) {
		boolean exists = false;
		//
		final String canonicalName = accountName.toLowerCase();
		//
		for(int i = 0, max = this.accounts.size(); i < max; i++) {
			final String currentName = ((UserAccount)this.accounts.get(i)).accountName.getValue();
			// The first match ends the scan; an empty list gives false.
			if(currentName.toLowerCase().equals(canonicalName)) {
				exists = true;
				break;
			}
		}
		//
		return exists;
	}

	/**
	 * Load application accounts from the passwd file. Invalid lines are
	 * skipped and read errors are ignored.
	 *
	 * @return Array with all configured accounts, possibly empty.
	 */
	public final ArrayList loadAccounts() {
		// The list is cleared before the file is opened, so a missing or unreadable file leaves
		// the store empty.
		this.accounts.clear();
		//
		synchronized(FtpServerController.LOCK) {
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new FileReader(this.controller.getPasswdPath()));
				String line;
				//
				for(String[] fields; null != (line = bufferedReader.readLine()); ) {
					// A fresh account per line; the resets below return each field to its default,
					// which is "1" for uid and gid and empty for the rest.
					final UserAccount userAccount = new UserAccount();
					userAccount.accountName.reset();
					userAccount.passwordHash.reset();
					userAccount.uid.reset();
					userAccount.gid.reset();
					userAccount.fullName.reset();
					userAccount.homeDirectory.reset();
					userAccount.uploadBandwidth.reset();
					userAccount.downloadBandwidth.reset();
					userAccount.uploadRatio.reset();
					userAccount.downloadRatio.reset();
					userAccount.maxSessions.reset();
					userAccount.maxFiles.reset();
					userAccount.maxSize.reset();
					userAccount.allowedLocalIps.reset();
					userAccount.deniedLocalIps.reset();
					userAccount.allowedClientIps.reset();
					userAccount.deniedClientIps.reset();
					userAccount.timeRestrictions.reset();
					//
					boolean isValid = true;
					//
					fields = line.split(":");
					// Lines with fewer than 6 columns (name, hash, uid, gid, full name, home) are
					// skipped.
					if(fields.length < 6) {
						// split drops trailing empty strings, so a saved line whose twelve
						// optional fields are all empty still splits into exactly 6 fields; an
						// empty full name between other values stays as an empty string.
						isValid = false;
					} else {
						//
						userAccount.accountName.setValue(fields[0]);
						userAccount.passwordHash.setValue(fields[1]);
						userAccount.uid.setValue(fields[2]);
						userAccount.gid.setValue(fields[3]);
						userAccount.fullName.setValue(fields[4]);
						userAccount.homeDirectory.setValue(fields[5]);
						// Columns 6 to 17 are set only when present and otherwise keep their reset
						// defaults; any columns past 17 are ignored.
						if(fields.length > 6) {
							userAccount.uploadBandwidth.setValue(fields[6]);
						}
						if(fields.length > 7) {
							userAccount.downloadBandwidth.setValue(fields[7]);
						}
						if(fields.length > 8) {
							userAccount.uploadRatio.setValue(fields[8]);
						}
						if(fields.length > 9) {
							userAccount.downloadRatio.setValue(fields[9]);
						}
						if(fields.length > 10) {
							userAccount.maxSessions.setValue(fields[10]);
						}
						if(fields.length > 11) {
							userAccount.maxFiles.setValue(fields[11]);
						}
						if(fields.length > 12) {
							userAccount.maxSize.setValue(fields[12]);
						}
						if(fields.length > 13) {
							userAccount.allowedLocalIps.setValue(fields[13]);
						}
						if(fields.length > 14) {
							userAccount.deniedLocalIps.setValue(fields[14]);
						}
						if(fields.length > 15) {
							userAccount.allowedClientIps.setValue(fields[15]);
						}
						if(fields.length > 16) {
							userAccount.deniedClientIps.setValue(fields[16]);
						}
						if(fields.length > 17) {
							userAccount.timeRestrictions.setValue(fields[17]);
						}
						//
						if(!userAccount.isValid()) {
							isValid = false;
						}
					}
					if(isValid) {
						// No duplicate check is made here, so the file's lines are taken as they
						// are.
						this.accounts.add(userAccount);
					}
				}
			} catch (Exception ex) {
			} finally {
				// Any exception while reading ends the loop silently, and the accounts parsed up
				// to that point stay in the list.
				IoUtils.closeQuietly(bufferedReader);
			}
		}
		// Returns the store's own list, so changes the caller makes to it change the store.
		return this.accounts;
	}

	/**
	 * Attempt to store accounts in flat text file, overwriting it
	 * in the process. If no accounts have been set up then the controller
	 * creates the passwd file instead.
	 */
	public final void saveAccounts() throws IOException {
		synchronized(FtpServerController.LOCK) {
			final int accountCount = this.accounts.size();
			//
			if(accountCount == 0) {
				// An empty list is persisted through the controller rather than by writing an
				// empty file here.
				this.controller.createPasswdFile();
			} else {
				// FileWriter truncates the existing file, so the whole file is rebuilt from the
				// list.
				final FileWriter fileWriter = new FileWriter(new File(this.controller.getPasswdPath()));
				for(int i = 0, max = accountCount, writesCount = 0; i < max; i++) {
					final UserAccount userAccount = (UserAccount)this.accounts.get(i);
					//
					if(userAccount.isValid()) {
						// Invalid accounts are skipped. Each line joins all 18 fields with 17
						// colons, in the order loadAccounts reads them; setValue rejects ":" and
						// "\r\n", so a field cannot split a line.
						final String line = userAccount.accountName.getValue() + ":" + 
								userAccount.passwordHash.getValue() + ":" + 
								userAccount.uid.getValue() + ":" +
								userAccount.gid.getValue() + ":" +
								userAccount.fullName.getValue() + ":" +
								userAccount.homeDirectory.getValue() + ":" +
								userAccount.uploadBandwidth.getValue() + ":" +
								userAccount.downloadBandwidth.getValue() + ":" +
								userAccount.uploadRatio.getValue() + ":" +
								userAccount.downloadRatio.getValue() + ":" +
								userAccount.maxSessions.getValue() + ":" +
								userAccount.maxFiles.getValue() + ":" +
								userAccount.maxSize.getValue() + ":" +
								userAccount.allowedLocalIps.getValue() + ":" +
								userAccount.deniedLocalIps.getValue() + ":" +
								userAccount.allowedClientIps.getValue() + ":" +
								userAccount.deniedClientIps.getValue() + ":" +
								userAccount.timeRestrictions.getValue();
						if(!DeviceUtils.isEmpty(line)) {
							// writesCount puts CRLF only between lines, so the file has no
							// trailing line break, and readLine in loadAccounts still reads each
							// line on its own.
							if(writesCount++ > 0) {
								fileWriter.write("\r\n");
							}
							fileWriter.write(line);
						}
					}

				}
				// Closing flushes the written lines to the file.
				fileWriter.close();
			}
		}
	}
}
