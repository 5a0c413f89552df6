/*
 * Base for game audio: a SoundPool plays effects and one MediaPlayer plays music tracks chosen by
 * subclasses through getNewIndex and getSongId. Sound switches come from the settings manager cast
 * to SoundSettings. When a track completes, its listener releases it, resets songIndex and calls
 * playNewMusic to choose the next track.
 */
package bogdan.framework.app;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

public abstract class SoundManager {
	public interface SoundSettings {
		public boolean getSFX();
		public boolean getSound();
		public boolean getVibrate();
		public void setSFX(boolean p);
		public void setSound(boolean p);
		public void setVibrate(boolean p);
	}

	int songIndex;
	
	public abstract boolean isEnabled();
	protected abstract int getSongId(int new_index);
	protected abstract int getNewIndex(int current_index);
	protected SoundSettings getSettings() {
		SoundSettings p = null;
		try {
		SettingsManager sm = GameApplication.getInstance().getSettingsManager();
		p = (SoundSettings)sm;
		} catch (ClassCastException e) {
			e.printStackTrace();
			/* not implemented in settings manager */
		}
		return p;
	}
	protected SoundManager(Context c) {
		initSound(c);
		// getNewIndex is abstract and runs from this base constructor, before subclass fields are
		// initialized.
		songIndex = getNewIndex(-1);
	}
	
	protected Vibrator v;
	protected SoundPool sounds;
	protected MediaPlayer mp;
	
	private void initSound(Context ctx) { 
		songIndex = -1;
		stopMusic();
		// Up to 50 effects can play at once, on the music stream that GenericActivity sets for
		// volume keys.
		sounds = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
		v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);	
	}
	
	protected SoundPool getSoundPool() {
		return sounds;
	}
	
	protected final void playSFX(int sound_id) {
		playSFX(sound_id, .8f);
	}
	
	protected final void playSFX(int sound_id, float volume) {
		// Effects play at the given volume on both channels, priority 1, no loop, normal rate.
		if (getSettings().getSFX() && sounds != null) {
			sounds.play(sound_id, volume, volume, 1, 0, 1f);
		}
	}
	
	public void stopMusic() {
		if (mp != null) {
			try {
				mp.stop();
				mp.release();
			} catch(Exception e) {
				e.printStackTrace();
			}
			mp = null;
		}
	}
	public void resumeMusic() {
		if (isEnabled() == false) return;
		// Unlike playMusic, this starts a track only when none exists, so a playing track
		// continues.
		if (mp == null) playNewMusic();
	}
	public void playMusic() {
		if (isEnabled() == false) return;
		playNewMusic();
	}
	
	public void playNewMusic() {
		if (isEnabled() == false) return;
		// If the subclass would keep the same index, for example current 2 and getNewIndex(2)
		// returning 2, the playing track is left untouched.
		if (songIndex == getNewIndex(songIndex)) return;
		stopMusic();
		if (!getSettings().getSound()) return;
		songIndex = getNewIndex(songIndex);
		int music_id = getSongId(songIndex);
		try {
			mp = null;
			// A song id of -1 means no track for this index, leaving mp null.
			if (music_id == -1) return;
			mp = MediaPlayer.create(GameApplication.getInstance(),
				music_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					
					// Resetting to -1 makes the next playNewMusic compute the index the same way
					// as the constructor.
					songIndex = -1;
					playNewMusic();
				}
			});
			mp.start();
		}
	}
	
	public final void release() {
			// After release, sounds is null, so playSFX skips every later effect.
			sounds.release();
			sounds = null;
	}
}
