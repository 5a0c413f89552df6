/*
 * Base for settings objects that persist a list of keys. Subclasses register each key, then
 * restore reads and save writes every key in registration order through the two subclass hooks,
 * using one private preferences file named from the application title.
 */
package bogdan.framework.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered keys in order; restore and save go through one preference file per app title.
 */
public abstract class SettingsManager implements NotificationSettings {
	private final List<String> keys = new ArrayList<String>();

	protected SettingsManager() {
	}

	protected final void registerSetting(String key) {
		// Duplicates are not checked, so a key registered twice is restored and saved twice.
		keys.add(key);
	}

	protected abstract boolean restoreObject(String key, SharedPreferences settings);

	protected abstract boolean saveObject(String key, SharedPreferences.Editor editor);

	private SharedPreferences prefs() {
		GameApplication context = GameApplication.getInstance();
		return context.getSharedPreferences(context.getTitle()+"_settings", Context.MODE_PRIVATE);
	}

	void restore() {
		SharedPreferences settings = prefs();
		for (String key : keys)
			restoreObject(key, settings);
	}

	public void save() {
		SharedPreferences.Editor editor = prefs().edit();
		for (String key : keys)
			saveObject(key, editor);
		// One commit for all keys, so every saveObject write lands together or none does.
		editor.commit();
	}
}
