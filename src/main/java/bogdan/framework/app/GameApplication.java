/*
 * Base Android Application that owns one sound manager, one settings manager and a shared
 * string-keyed map, all reachable through the static getInstance. onCreate stores the instance,
 * then builds the sound manager, then the settings manager, then restores settings; subclasses
 * supply both managers.
 */
package bogdan.framework.app;

import android.app.Application;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public abstract class GameApplication extends Application
{
	static class DataStructure
	{
		public SettingsManager settingsManager = null;
		public SoundManager soundManager = null;
	}

	private static GameApplication instance = null;
	
	private DataStructure data = new DataStructure();
	private HashMap<String, Object> hash;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Must be set before the factory calls, because DefaultSoundManager.loadSFX and
		// DefaultSettingsManager.setSound call getInstance().
		instance = this;
		hash = new HashMap<String, Object>();
		data.soundManager = newSoundManager();
		data.settingsManager = newSettingsManager();
		// Runs after the sound manager exists, since restoring the sound setting can start music.
		data.settingsManager.restore();
	}

	public static GameApplication getInstance()
	{
		return instance;
	}

	public String getTitle()
	{
		return getApplicationContext().getPackageName();
	}

	public String getVersion()
	{
		// Stays empty if the package lookup throws NameNotFoundException.
		String s = "";
		try {
			s = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}
		
	protected abstract SettingsManager newSettingsManager();

	protected abstract SoundManager newSoundManager();

	public final SettingsManager getSettingsManager() {
		return data.settingsManager;
	}
	
	/**
	 * Casts to DefaultSoundManager, so newSoundManager must return one or this call throws
	 * ClassCastException.
	 */
	public final DefaultSoundManager getSoundManager() {
		return (DefaultSoundManager)data.soundManager;
	}
	
	public Map<String,Object> getHash() {
		return hash;
	}
}
