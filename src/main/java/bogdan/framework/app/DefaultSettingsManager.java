/*
 * Holds the quality, music, sound-effect and vibration preferences and maps each to a
 * SharedPreferences key of the same name. The constructor registers the four keys, and
 * restoreObject and saveObject each handle one key per call, returning false for any key they
 * don't know. Changing the music flag also starts or stops music through the application's sound
 * manager, so that manager must already exist when settings are restored.
 */
package bogdan.framework.app;

import android.content.SharedPreferences;

public class DefaultSettingsManager extends SettingsManager implements Quality.QualitySettings, SoundManager.SoundSettings
{
	public static final int DEF_QUALITY = 0;
	public static final boolean DEF_SOUND = true;
	public static final boolean DEF_SFX = true;
	public static final boolean DEF_VIBRATE = true;

	private int quality;
	private boolean sound;
	private boolean sfx;
	private boolean vibration;
	

	public DefaultSettingsManager() {
		super();
		registerSetting( "quality" );
		registerSetting( "sound" );
		registerSetting( "sfx" );
		registerSetting( "vibration" );
	}
	/**
	 * Reads the key with its DEF_ default and applies it through the setter rather than the field,
	 * so restoring "sound" runs the music side effects in setSound.
	 */
	@Override
	protected boolean restoreObject(String key, SharedPreferences settings) {
		boolean ok = true;
		if (key.equals("quality"))
			setQuality( settings.getInt(key, DEF_QUALITY) );
		else if (key.equals("sfx"))
			setSFX( settings.getBoolean(key, DEF_SFX) );
		else if (key.equals("sound"))
			setSound( settings.getBoolean(key, DEF_SOUND) );
		else if(key.equals("vibration"))
			setVibrate( settings.getBoolean(key, DEF_VIBRATE) );
		else ok = false;
		return ok;
	}
	@Override
	protected boolean saveObject(String key, SharedPreferences.Editor editor) {
		boolean ok = true;
		if (key.equals("quality"))
			editor.putInt(key, getQuality());
		else if (key.equals("sfx"))
			editor.putBoolean(key, getSFX());
		else if (key.equals("sound"))
			editor.putBoolean(key, getSound());
		else if (key.equals("vibration"))
			editor.putBoolean(key, getVibrate());
		else
			ok = false;
		return ok;
	}
	@Override
	public boolean getSound() {
		return sound;
	}
	@Override
	public void setSound(final boolean sound) {
		// Acts only on a real change, so writing the same value again won't restart music. The
		// field starts false, so a first restore of the default true calls playNewMusic.
		if (this.sound != sound) {
			this.sound = sound;
			SoundManager sm  = GameApplication.getInstance().getSoundManager();
			if (sound==false) {
				// Sets songIndex to -1, the index getSongId maps to no song, before stopping the
				// music.
				sm.songIndex=-1;
				sm.stopMusic();
			}
			else
				sm.playNewMusic();
		}
	}
	@Override
	public boolean getSFX() {
		return sfx;
	}
	@Override
	public void setSFX(final boolean sfx) {
		this.sfx = sfx;
	}
	
	@Override
	public boolean getVibrate() {
		return vibration;
	}
	@Override
	public void setVibrate(final boolean vibration) {
		this.vibration = vibration;
	}
	@Override
	public int getQuality() {
		return quality;
	}
	@Override
	public void setQuality(final int quality) {
		this.quality = quality;
	}
	
	/**
	 * Notifications always report as on, and setUseNotify ignores its argument.
	 */
	@Override
	public boolean getUseNotify() {
		return true;
	}
	@Override
	public void setUseNotify(boolean value) {
	}
}
