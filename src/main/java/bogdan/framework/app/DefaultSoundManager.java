/*
 * Loads the game's sound effects into the base class's SoundPool at construction and offers one
 * play method per game event. Several of these methods pick one of a few variant clips at random,
 * and some also call v.vibrate when the vibrate setting is on. The win, lose and tornado clips use
 * a new MediaPlayer on each call instead of the pool, and only play when the SFX setting is on.
 * Music is chosen by getNewIndex, which reads the current game scene, and getSongId, which turns
 * that index into a raw resource; the en flag switches music selection off.
 */
package bogdan.framework.app;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import bogdan.zombitap.R;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.scenes.GameScene;

import java.util.Random;

public class DefaultSoundManager extends SoundManager {	
	/**
	 * Music-enabled flag read by isEnabled. It is false until setEnabled(true), and while it is
	 * false getNewIndex returns -1.
	 */
	private boolean en = false;
	/**
	 * Each int holds the sample ID that SoundPool.load returned in loadSFX, and playSFX later
	 * receives it.
	 */
	private int zombie_growl1, zombie_growl2, zombie_growl3, zombie_growl4,
	zombie_growl5, zombie_growl6, zombie_growl7;
	private int fat_growl1, fat_growl2, fat_growl3, fat_growl4, fat_growl5;
	private int happy_kid1,happy_kid2,happy_kid3,happy_kid4,happy_kid5,happy_kid6,happy_kid7;
	
	private int fence12_hit;
	private int fence12_break;
	
	private int fence3_hit1, fence3_hit2, fence3_hit3;
	private int fence4_hit1, fence4_hit2, fence4_hit3, fence4_hit4, fence4_hit5;
	private int fence34_break, fence34_break1,fence34_break2,fence34_break3;
	
	private int combo;
	private int achievement;
	private int kid_noo;
	private int kid_noo_girl;
	private int kid_jump;
	private int kittens_scream;
	private int hulk_hit1, hulk_hit2, hulk_hit3, hulk_hit4, hulk_hit5;
	private int hulk_die1, hulk_die2;
	private int purchase_item;
	private int add_star;
	private int evil_laugh, evil_laugh_boss;
	
	private int dead_zombie, dead_zombie1, dead_zombie2, dead_zombie3;
	private int dead_zombie4, dead_zombie5, dead_zombie6, dead_zombie7;
	private int fence_zombi_hit1, fence_zombi_hit2, fence_zombi_hit3;
	private int click;
	
	private int extragere_element;
	private int explosion_meteor, explosion_meteor1,meteor_shower1, meteor_shower2, meteor_shower3;
	private int explosion_big;
	private int tel1;
	/**
	 * Each field holds the most recent MediaPlayer made by playLose, playWin or playTornado, and
	 * its completion listener releases it.
	 */
	private MediaPlayer mpl, mpw, mpt;

	public DefaultSoundManager(final Context context)
	{
		super( context );
		loadSFX();
	}

	/**
	 * Uses the application instance as the Context, so GameApplication.onCreate must have set it
	 * first; the third load argument is the SoundPool priority, from 1 for kid sounds up to 9 for
	 * tel1.
	 */
	private void loadSFX() {
		Context ctx = GameApplication.getInstance();
		SoundPool sounds= getSoundPool();
		happy_kid1 = sounds.load(ctx, R.raw.happy1, 1);
		happy_kid2 = sounds.load(ctx, R.raw.happy2, 1);
		happy_kid3 = sounds.load(ctx, R.raw.happy3, 1);
		happy_kid4 = sounds.load(ctx, R.raw.happy4, 1);
		happy_kid5 = sounds.load(ctx, R.raw.happy5, 1);
		happy_kid6 = sounds.load(ctx, R.raw.happy6, 1);
		happy_kid7 = sounds.load(ctx, R.raw.happy7, 1);
		
		add_star = sounds.load(ctx, R.raw.add_star, 3);
		purchase_item = sounds.load(ctx, R.raw.purchase_item, 3);
		
		fat_growl1 = sounds.load(ctx, R.raw.fat_growl1, 2);
		fat_growl2 = sounds.load(ctx, R.raw.fat_growl2, 2);
		fat_growl3 = sounds.load(ctx, R.raw.fat_growl3, 2);
		fat_growl4 = sounds.load(ctx, R.raw.fat_growl4, 2);
		fat_growl5 = sounds.load(ctx, R.raw.fat_growl5, 2);
		
		zombie_growl1 = sounds.load(ctx, R.raw.zombie_growl1, 2);
		zombie_growl2 = sounds.load(ctx, R.raw.zombie_growl2, 2);
		zombie_growl3 = sounds.load(ctx, R.raw.zombie_growl3, 2);
		zombie_growl4 = sounds.load(ctx, R.raw.zombie_growl4, 2);
		zombie_growl5 = sounds.load(ctx, R.raw.zombie_growl5, 2);
		zombie_growl6 = sounds.load(ctx, R.raw.zombie_growl6, 2);
		zombie_growl7 = sounds.load(ctx, R.raw.zombie_growl7, 2);
		
		hulk_hit1 = sounds.load(ctx, R.raw.hulk_hit1, 3);
		hulk_hit2 = sounds.load(ctx, R.raw.hulk_hit2, 3);
		hulk_hit3 = sounds.load(ctx, R.raw.hulk_hit3, 3);
		hulk_hit4 = sounds.load(ctx, R.raw.hulk_hit4, 3);
		hulk_hit5 = sounds.load(ctx, R.raw.hulk_hit5, 3);
		
		hulk_die1 = sounds.load(ctx, R.raw.hulk_die1, 3);
		hulk_die2 = sounds.load(ctx, R.raw.hulk_die2, 3);
		
		evil_laugh = sounds.load(ctx, R.raw.evil_laugh, 3);
		evil_laugh_boss = sounds.load(ctx, R.raw.evil_laugh_boss, 3);
		
		dead_zombie1 = sounds.load(ctx, R.raw.dead_zombie2, 4);
		dead_zombie2 = sounds.load(ctx, R.raw.dead_zombie1, 4);
		dead_zombie = sounds.load(ctx, R.raw.dead_zombie, 4);
		dead_zombie3 = sounds.load(ctx, R.raw.dead_zombie3, 4);
		dead_zombie4 = sounds.load(ctx, R.raw.dead_zombie4, 4);
		dead_zombie5 = sounds.load(ctx, R.raw.dead_zombie5, 4);
		dead_zombie6 = sounds.load(ctx, R.raw.dead_zombie6, 4);
		dead_zombie7 = sounds.load(ctx, R.raw.dead_zombie7, 4);
		
		fence_zombi_hit1 = sounds.load(ctx, R.raw.fence_zombi_hit1, 5);
		fence_zombi_hit2 = sounds.load(ctx, R.raw.fence_zombi_hit2, 5);
		fence_zombi_hit3 = sounds.load(ctx, R.raw.fence_zombi_hit3, 5);
		kid_jump = sounds.load(ctx, R.raw.jump, 5);
		fence12_hit = sounds.load(ctx, R.raw.fence12_hit, 5);
		fence12_break = sounds.load(ctx, R.raw.fence12_break, 5);
		fence3_hit1 = sounds.load(ctx, R.raw.fence3_hit1, 5);
		fence3_hit2 = sounds.load(ctx, R.raw.fence3_hit2, 5);
		fence3_hit3 = sounds.load(ctx, R.raw.fence3_hit3, 5);
		fence4_hit1 = sounds.load(ctx, R.raw.fence4_hit1, 5);
		fence4_hit2 = sounds.load(ctx, R.raw.fence4_hit2, 5);
		fence4_hit3 = sounds.load(ctx, R.raw.fence4_hit3, 5);
		fence4_hit4 = sounds.load(ctx, R.raw.fence4_hit4, 5);
		fence4_hit5 = sounds.load(ctx, R.raw.fence4_hit5, 5);
		fence34_break1 = sounds.load(ctx, R.raw.fence34_break1, 5);
		fence34_break2 = sounds.load(ctx, R.raw.fence34_break2, 5);
		fence34_break3 = sounds.load(ctx, R.raw.fence34_break3, 5);
		fence34_break = sounds.load(ctx, R.raw.fence34_break, 5);
		
		
		kid_noo = sounds.load(ctx, R.raw.nooo, 6);
		kid_noo_girl = sounds.load(ctx, R.raw.nooo_girl, 6);
		kittens_scream = sounds.load(ctx, R.raw.scream, 6);
		click = sounds.load(ctx, R.raw.click, 6);
		explosion_big = sounds.load(ctx, R.raw.explosion_big, 6);
		extragere_element = sounds.load(ctx, R.raw.extragere_element, 6);
		
		explosion_meteor = sounds.load(ctx, R.raw.meteor_explosion, 6);
		explosion_meteor1 = sounds.load(ctx, R.raw.meteor_explosion1, 6);
		meteor_shower1 = sounds.load(ctx, R.raw.meteor_shower1, 6);
		meteor_shower2 = sounds.load(ctx, R.raw.meteor_shower2, 6);
		meteor_shower3= sounds.load(ctx, R.raw.meteor_shower3, 6);
		
		combo = sounds.load(ctx, R.raw.combo, 7);
		achievement = sounds.load(ctx, R.raw.achievement, 8);
		tel1 = sounds.load(ctx, R.raw.tel1, 9);
	}
	public void playEvilLaugh() {
		// Calls v.vibrate only when the vibrate setting is on and v is not null; the later
		// vibrate-gated methods follow the same pattern with different lengths.
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(80);
		playSFX(evil_laugh, 1);
	}
	public void playWaveStart() {
		playSFX(tel1, 1);
	}
	public void playEvilLaughBoss() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(100);
		playSFX(evil_laugh_boss, 1);
		
	}
	public void playAhievement() {
		playSFX(achievement, 1);
	}
	public void playCombo() {
		playSFX(combo, 0.8f);
	}
	public void playHappyKid() {
		Random r = new Random();
		// nextInt(7) gives 0..6, so no is 1..7 and each case plays one of the seven clips with
		// equal odds; a Random of 3, for example, plays happy_kid4.
		int no = r.nextInt(7)+1;
		switch(no) {
		case 1: playSFX(happy_kid1, 0.5f);
		break;
		case 2: playSFX(happy_kid2, 0.5f);
		break;
		case 3: playSFX(happy_kid3, 0.5f);
		break;
		case 4: playSFX(happy_kid4, 0.5f);
		break;
		case 5: playSFX(happy_kid5, 0.5f);
		break;
		case 6: playSFX(happy_kid6, 0.5f);
		break;
		case 7: playSFX(happy_kid7, 0.5f);
		break;
		}
	}
	public void playAddStar() {
		playSFX(add_star, 0.8f);
	}
	public void playPurchaseItem() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(50);
		playSFX(purchase_item, 1);
	}
	public void playWin() {
		// Depends on the SFX setting, not the music setting, even though it stops the music.
		if (getSettings().getSFX() == true) {
			stopMusic();
			// Clears songIndex after stopping so that the next music start chooses a song afresh;
			// playWin does not restart music on completion.
			songIndex=-1;
				mpw = MediaPlayer.create(GameApplication.getInstance(), R.raw.win_game);
				mpw.start();
				// Releases the player when playback ends. The field keeps its reference, but that
				// player can't be used again after release.
				mpw.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
		}
	}
	public void playLose() {
		if (getSettings().getSFX() == true) {
			stopMusic();
				mpl = MediaPlayer.create(GameApplication.getInstance(), R.raw.lose_game);
				mpl.start();
				mpl.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mpl) {
						// After the lose clip ends, the player is released, songIndex is cleared
						// and background music restarts, which playWin does not do.
						mpl.release();
						songIndex=-1;
						playNewMusic();
					}
				});
		}
	}
	public void playDeadHulk() {
		Random r = new Random();
		int no = r.nextInt(2)+1;
		switch(no) {
		case 1: playSFX(hulk_die1, 0.5f);
		break;
		case 2: playSFX(hulk_die2, 0.5f);
		break;
		}
	}
	public void playHulkHit() {
		Random r = new Random();
		int no = r.nextInt(5)+1;
		switch(no) {
		case 1: playSFX(hulk_hit1, 0.5f);
		break;
		case 2: playSFX(hulk_hit2, 0.5f);
		break;
		case 3: playSFX(hulk_hit3, 0.5f);
		break;
		case 4: playSFX(hulk_hit4, 0.5f);
		break;
		case 5: playSFX(hulk_hit5, 0.5f);
		break;
		}
	}
	public void playFatZombiGrowl() {
		Random r = new Random();
		int no = r.nextInt(5)+1;
		switch(no) {
		case 1: playSFX(fat_growl1, 0.5f);
		break;
		case 2: playSFX(fat_growl2, 0.5f);
		break;
		case 3: playSFX(fat_growl3, 0.5f);
		break;
		case 4: playSFX(fat_growl4, 0.5f);
		break;
		case 5: playSFX(fat_growl5, 0.5f);
		break;
		}
	}
	public void playZombieGrowl() {
		Random r = new Random();
		int no = r.nextInt(7)+1;
		switch(no) {
		case 1: playSFX(zombie_growl1, 0.5f);
		break;
		case 2: playSFX(zombie_growl2, 0.5f);
		break;
		case 3: playSFX(zombie_growl3, 0.5f);
		break;
		case 4: playSFX(zombie_growl4, 0.5f);
		break;
		case 5: playSFX(zombie_growl5, 0.5f);
		break;
		case 6: playSFX(zombie_growl6, 0.5f);
		break;
		case 7: playSFX(zombie_growl7, 0.5f);
		break;
		}
	}
	public void playKidJump() {
		playSFX(kid_jump,1);
	}
	public void playKittenScream() {
		playSFX(kittens_scream, 0.7f);
	}
	/**
	 * An id of 1 plays the girl's clip, and any other value plays the default clip.
	 */
	public void playKidNoo(int id) {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(60);
		if (id==1)
		playSFX(kid_noo_girl,0.6f);
		else
			playSFX(kid_noo,0.6f);
	}
	public void playFence12Hit() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(20);
		playSFX(fence12_hit,0.5f);
	}
	public void playFence12Break() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(50);
		playSFX(fence12_break,0.5f);
	}
	public void playFence3Hit() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(20);
		Random r = new Random();
		int no = r.nextInt(3)+1;
		switch(no) {
		case 1: playSFX(fence3_hit1, 0.5f);
		break;
		case 2: playSFX(fence3_hit2, 0.5f);
		break;
		case 3: playSFX(fence3_hit3, 0.5f);
		break;
		}
	}
	public void playFence4Hit() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(20);
		Random r = new Random();
		int no = r.nextInt(5)+1;
		switch(no) {
		case 1: playSFX(fence4_hit1, 0.5f);
		break;
		case 2: playSFX(fence4_hit2, 0.5f);
		break;
		case 3: playSFX(fence4_hit3, 0.5f);
		break;
		case 4: playSFX(fence4_hit4, 0.5f);
		break;
		case 5: playSFX(fence4_hit5, 0.5f);
		break;
		}
	}
	public void playFence34Break() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(50);
		Random r = new Random();
		int no = r.nextInt(4)+1;
		switch(no) {
		case 1: playSFX(fence34_break, 0.5f);
		break;
		case 2: playSFX(fence34_break1, 0.5f);
		break;
		case 3: playSFX(fence34_break2, 0.5f);
		break;
		case 4: playSFX(fence34_break3, 0.5f);
		break;
		}
	}
	public void playClick() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(20);
		playSFX(click, 0.6f);
	}
	public void playFenceHitZombi() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(20);
		Random r = new Random();
		int no = r.nextInt(3)+1;
		switch(no) {
		case 1: playSFX(fence_zombi_hit1, 0.8f);
		break;
		case 2: playSFX(fence_zombi_hit2, 0.8f);
		break;
		case 3: playSFX(fence_zombi_hit3, 0.8f);
		break;
		}
	}
	public void playDeadZombie() {
		Random r = new Random();
		// no runs 1..8, and the order maps case 3 to dead_zombie while the numbered clips fill the
		// other seven cases.
		int no = r.nextInt(8)+1;
		switch(no) {
		case 1: playSFX(dead_zombie1, 0.5f);
		break;
		case 2: playSFX(dead_zombie2, 0.5f);
		break;
		case 3: playSFX(dead_zombie, 0.5f);
		break;
		case 4: playSFX(dead_zombie3, 0.5f);
		break;
		case 5: playSFX(dead_zombie4, 0.5f);
		break;
		case 6: playSFX(dead_zombie5, 0.5f);
		break;
		case 7: playSFX(dead_zombie6, 0.5f);
		break;
		case 8: playSFX(dead_zombie7, 0.5f);
		break;
		}
	}
	public void playExplosionBig() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(50);
		playSFX(explosion_big, 0.8f);
	}
	public void playExplosionMeteor() {
		if (getSettings().getVibrate() == true && v!= null)
			v.vibrate(50);
		Random r = new Random();
		int no = r.nextInt(2)+1;
		switch(no) {
		case 1: playSFX(explosion_meteor,0.8f);
		break;
		case 2: playSFX(explosion_meteor1,0.8f);
		break;
		}
	}
	public void playExtractedElement() {
		playSFX(extragere_element,0.8f);
	}
	public void playMeteorShower() {
		Random r = new Random();
		int no = r.nextInt(3)+1;
		switch(no) {
		case 1: playSFX(meteor_shower1,0.8f);
		break;
		case 2: playSFX(meteor_shower2,0.8f);
		break;
		case 3: playSFX(meteor_shower3,0.8f);
		break;
		}
	}
	public void playTornado() {
		// Unlike playWin and playLose, this leaves the background music playing under the clip.
		if (getSettings().getSFX() == true) {
				mpt = MediaPlayer.create(GameApplication.getInstance(), R.raw.tornado);
				mpt.start();
				mpt.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
		}
	}
	/**
	 * Returns -1 when music is disabled and 0 when no game scene is active; otherwise it returns 3
	 * in carnage mode, or gs.mi.getIndex() if carnage mode is off.
	 */
	@Override
	protected int getNewIndex(int oldIndex)	{
		int newIndex = 0;
		if ( !isEnabled() ) {
			newIndex = -1;			
		}
		else {
			GameScene gs = ZombiTapApplication.getInstance_2().getAct().shouldIPlayGame();
			if(gs!=null) {
				if(gs.carnageMode) newIndex = 3;
				else
					newIndex = gs.mi.getIndex();
			}
			else newIndex = 0;
		}
		return newIndex;
	}
	/**
	 * Clears the song index and logs the new value under the tag "my".
	 */
	public void resetIndex() {
		songIndex = -1;
		Log.v("my", "reset :" + songIndex);
	}
	/**
	 * Turns a music index into a raw resource ID: index 0 is the menu song, and the 31 entries
	 * (indices 0..30) repeat three game songs.
	 */
	@Override
	protected int getSongId(final int index)
	{
		// index 0 is the menu song
		int[] music = { R.raw.menu_song, R.raw.game_song, R.raw.game_song1,R.raw.game_song2,R.raw.game_song2,R.raw.game_song,
							R.raw.game_song1,R.raw.game_song2,R.raw.game_song,R.raw.game_song1,R.raw.game_song2,R.raw.game_song,
							R.raw.game_song1,R.raw.game_song2,R.raw.game_song,R.raw.game_song2,R.raw.game_song,R.raw.game_song1,
							R.raw.game_song1,R.raw.game_song,R.raw.game_song2,R.raw.game_song2,R.raw.game_song1,R.raw.game_song1,
							R.raw.game_song,R.raw.game_song, R.raw.game_song1, R.raw.game_song1,R.raw.game_song,
							R.raw.game_song2,R.raw.game_song2
							};
		int id = -1;
		// -1 yields -1 (no song), and an index above 30 clamps to the last entry; for example, 40
		// becomes 30, which is game_song2, and the carnage index 3 is also game_song2.
		if (index != -1)
			id =  music[ index > music.length-1 ? music.length-1 : index ];
		return id;
	}
	@Override
	public boolean isEnabled() {
		return en;
	}
	/**
	 * Only changes the flag; the new value takes effect the next time getNewIndex is consulted.
	 */
	public void setEnabled(boolean b) {
		en = b;
	}
}
