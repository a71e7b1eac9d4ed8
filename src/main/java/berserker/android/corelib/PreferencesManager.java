/*
 * Wraps one private SharedPreferences file and hands out Setting objects bound to it. Writes go
 * through a single editor created on demand. commitEditor commits that editor and then discards
 * it, so the next getEditor starts a fresh one.
 */
package berserker.android.corelib;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

	private SharedPreferences.Editor editor = null;

	/**
	 * Package-visible so that Setting can read values directly.
	 */
	SharedPreferences preferences = null;

    public PreferencesManager(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    
    public final Setting getBooleanSetting(String name, Boolean defaultValue) {
    	return new Setting(this, name, defaultValue);
    }
    
    public final Setting getStringSetting(String name, String defaultValue) {
    	return new Setting(this, name, defaultValue);
    }
    
    public final SharedPreferences getPreferences() {
    	return preferences;
    }
    
    public final SharedPreferences.Editor getEditor() {
    	if (editor == null) {
    		editor = preferences.edit();
    	}

    	return editor;
    }
    
    public final boolean commitEditor() {
    	// With no pending editor there is nothing to commit, so true is returned.
    	boolean result = true;
    	
    	if (editor != null) {
    		result = editor.commit();
    		editor = null;
    	}
    	
    	return result;
    }
    
}
