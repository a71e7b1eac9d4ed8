/*
 * Feeds the users list from the activity's AccountStore. It reads under the activity's lock, which
 * the task thread holds while changing accounts. Each row shows the account name and its home
 * directory.
 */
package berserker.android.apps.ftpdroidlib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class UserListAdapter extends BaseAdapter {
	final IUsersActivity activity;
	private LayoutInflater inflater = null;
	
	public UserListAdapter(IUsersActivity activity) {
		super();
		
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Returns null when no store is loaded or the index is at or past the current count.
	 */
	public final UserAccount getUser(int index) {
		UserAccount result = null;
		
		synchronized (activity.lock) {
			if (activity.userList != null && index < activity.userList.getCount())
				result = activity.userList.getAccount(index);
		}
		
		return result;
	}
	
	@Override
	public final int getCount() {
		int result = 0;
		
		synchronized (activity.lock) {
			if (activity.userList != null)
				result = activity.userList.getCount();
		}
		
		return result;
	}
	
	@Override
	public final Object getItem(int index) {
		return getUser(index);
	}
	
	@Override
	public final long getItemId(int index) {
		// Ids are row positions, so the id of each later row shifts down by one when an account is
		// removed.
		return index;
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		UserAccount user = (UserAccount) getItem(index);
		
		View view;
		
		if (convertView == null) {
			// A new row is inflated only when the list offers no recycled view.
			view = inflater.inflate(Layouts.userListItem, null);
		} else {
			view = convertView;
		}
		
		// A vanished account, e.g. removed by a running task, yields a hidden row; the list
		// needs a view for every position.
		if (user == null) {
			view.setVisibility(View.GONE);
			return view;
		}
		
		view.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(Ids.txtAccountName)).setText(user.accountName.getValue());
		
		String directory_name = user.homeDirectory.getValue();
		
		// The chroot marker is stripped for display, so /sdcard/ftp/./ is shown as /sdcard/ftp.
		if (directory_name.endsWith("/./")) {
			directory_name = directory_name.substring(0, directory_name.length() - 3);
		}
		
		((TextView) view.findViewById(Ids.txtDirectory)).setText(activity.getString(StringIds.userDirectoryFormat, directory_name));
		
		return view;
	}
}
