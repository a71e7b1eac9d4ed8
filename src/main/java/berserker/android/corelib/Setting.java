/*
 * A single named preference whose type is fixed by its default value. getValue reads it through
 * the manager's preferences, choosing the typed getter from the class of the default. setValue
 * chooses the typed put from the class of the value it is given and commits at once.
 */
package berserker.android.corelib;

import android.util.Log;

public final class Setting {

	final PreferencesManager manager;
	
	protected String key;
	public final Object defaultValue;
	
	public Setting(PreferencesManager manager, String key, Object defaultValue) {
		this.manager = manager;
		this.key = key;
		this.defaultValue = defaultValue;
	}
	
	public final Object getValue() {
		Object settingValue;

		try {
			// The class of the default, not of the stored value, decides the getter; e.g. a
			// default of Boolean.TRUE reads through getBoolean with true as the fallback.
			if (defaultValue instanceof Boolean) {
				settingValue = new Boolean(manager.preferences.getBoolean(key, ((Boolean)defaultValue).booleanValue()));
			}
			else if (defaultValue instanceof Integer) {
				settingValue = new Integer(manager.preferences.getInt(key, ((Integer)defaultValue).intValue()));	
			}
			else if (defaultValue instanceof Long) {
				settingValue = new Long(manager.preferences.getLong(key, ((Long)defaultValue).longValue()));	
			}
			else if (defaultValue instanceof Float) {
				settingValue = new Float(manager.preferences.getFloat(key, ((Float)defaultValue).floatValue()));
			}
			else if(defaultValue instanceof String) {
				settingValue = manager.preferences.getString(key, (String)defaultValue);
			}
			else {
				// Any other default type, including null, throws here; only ClassCastException is
				// caught below.
				throw new RuntimeException("Invalid setting type");
			}
		}
		catch(ClassCastException e) {
			// Raised when the stored value has a different type than the default; the entry is
			// removed and committed so later reads fall back to the default.
			Log.e("PreferencesManager", "ClassCastException on '" + key + "': " + e.getMessage());
			
			manager.getEditor().remove(key);
			manager.commitEditor();

			settingValue = null;
		}    
		
		// A null result, as after the removal above, yields the default.
		return settingValue != null ? settingValue : defaultValue;
	}
	
	public final void setValue(Object settingValue) {
		// The class of the value chooses the put method, so storing an Integer under a key that is
		// read with a Boolean default makes the next getValue remove that key. Null and other
		// types throw before anything is committed.
		if(settingValue instanceof Boolean) {
			manager.getEditor().putBoolean(key, ((Boolean)settingValue).booleanValue());
		}
		else if(settingValue instanceof Integer) {
			manager.getEditor().putInt(key, ((Integer)settingValue).intValue());
		} 
		else if(settingValue instanceof Long) {
			manager.getEditor().putLong(key, ((Long)settingValue).longValue());
		}
		else if(settingValue instanceof Float) {
			manager.getEditor().putFloat(key, ((Float)settingValue).floatValue());
		}
		else if(settingValue instanceof String) {
			manager.getEditor().putString(key, (String)settingValue);
		}
		else {
			throw new RuntimeException("Invalid setting type");
		}
		
		manager.commitEditor();
	}

}
