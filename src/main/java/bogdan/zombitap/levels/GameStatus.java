/*
 * Holds the player's persistent state in a SharedPreferences file named from the application
 * title: lives with a timed refill, power-up counts, coins, tutorial allowances and the fence
 * upgrade level. The constructor loads saved values or writes first-run defaults, and most setters
 * write everything back through saveData. sec is the epoch second when the next life is due, or 0
 * when no timer runs. The carnage counters are kept only in memory.
 */
package bogdan.zombitap.levels;

import android.content.Context;
import android.content.SharedPreferences;

import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;

import java.util.Date;

public class GameStatus {

	private int lives;
	private int maxLives;
	private long sec;
	private String season;
	private int bomb;
	private int fire;
	private int wind;
	private int coins;
	private int bombCarnage;
	private int fireCarnage;
	private int windCarnage;
	private int tutorialBombs;
	private int tutorialFire;
	private int tutorialWind;
	private int tutorialCoins;
	private int tutorialCoinsStage;

	public GameStatus() {
		
		String PREFS_NAME = GameApplication.getInstance().getTitle()	+ "_lives";
		SharedPreferences sharedPreferences = GameApplication.getInstance().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		
		// a stored non-zero max lives means data was saved before
		if(sharedPreferences.getInt("maxlives_", getMaxLives()) != 0)
		{
			maxLives = sharedPreferences.getInt("maxlives_", getMaxLives());
			lives = sharedPreferences.getInt("life_", 0);
			sec = sharedPreferences.getLong("sec_", 0);
			bomb = sharedPreferences.getInt("bomb_",0);
			fire = sharedPreferences.getInt("fire_",0);
			wind = sharedPreferences.getInt("wind_",0);
			coins = sharedPreferences.getInt("coins_",0);
			tutorialBombs = sharedPreferences.getInt("tutorialbomb_",0);
			tutorialFire = sharedPreferences.getInt("tutorialfire_",0);
			tutorialWind = sharedPreferences.getInt("tutorialwind_",0);
			tutorialCoins = sharedPreferences.getInt("tutorialcoins_",0);
			tutorialCoinsStage = sharedPreferences.getInt("tutorialcoinsstage_",0);
			coins = sharedPreferences.getInt("coins_",0);
			ZombiTapApplication.getInstance_2().setUpgrade_fence(sharedPreferences.getInt("UpgradeFence",1));
		}
		else
		{
			maxLives = 5;
			lives = getMaxLives();
			sec = 0;
			bomb = 0;
			fire = 0;
			wind = 0;
			tutorialBombs = 3;
			tutorialFire = 3;
			tutorialWind = 3;
			tutorialCoins = 100;
			tutorialCoinsStage = 300;
			coins = 300;
			ZombiTapApplication.getInstance_2().setUpgrade_fence(1);
			saveData();
		}
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String s) {
		season = s;
	}

	/**
	 * Below max lives, a future timer is kept but capped at 1440 s from now, and a past or zero
	 * timer restarts at now+1440. For example, with crt=1000 and sec=500, sec becomes 2440. At max
	 * lives the timer is cleared to 0.
	 */
	private void setTimer() {
		if (lives != getMaxLives()) {
			final long crt = new Date().getTime() / 1000;
			if (sec <= crt) {
				sec = 60 * 24 + crt;
			}
			sec = Math.min(sec, 60 * 24 + crt);
		} else {
			sec = 0;
		}
		
	}
	
	public void saveData()
	{
		String PREFS_NAME = GameApplication.getInstance().getTitle()	+ "_lives";
		SharedPreferences sharedPreferences = GameApplication.getInstance().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("maxlives_", maxLives);
		editor.putInt("life_", lives);
		editor.putLong("sec_", sec);
		editor.putInt("bomb_", bomb);
		editor.putInt("fire_", fire);
		editor.putInt("wind_", wind);
		editor.putInt("tutorialbomb_", tutorialBombs);
		editor.putInt("tutorialfire_", tutorialFire);
		editor.putInt("tutorialwind_", tutorialWind);
		editor.putInt("tutorialcoins_",tutorialCoins);
		editor.putInt("tutorialcoinsstage_", tutorialCoinsStage);
		editor.putInt("coins_", coins);
		editor.putInt("UpgradeFence", ZombiTapApplication.getInstance_2().getUpgrade_fence());
		editor.commit();
	}

	/**
	 * Example with lives 2, max 5, sec=1000 and crt=4000: the first increment gives 3. The loop
	 * then adds lives at sec=2440 and sec=3880, reaching 5 with sec=5320. setTimer then clears sec
	 * because lives are full. When sec is 0, one life is added and no loop runs.
	 */
	public int getLives() {
		if (lives != getMaxLives()) {
			final long crt = new Date().getTime() / 1000;
			if (sec <= crt) {
				lives++;
				if (sec > 0) {
					sec += 60 * 24;
					while (sec <= crt && lives < getMaxLives()) {
						lives++;
						sec += 60 * 24;
					}
				}
				setTimer();
				saveData();
			}
		}
		return lives;
	}

	public void setLives(int pLives) {
		lives = pLives;
		saveData();
	}
	
	public int getMaxLives()
	{
		return maxLives;
	}
	
	public void setMaxLives(int pMaxLives)
	{
		maxLives = pMaxLives;
		saveData();
	}

	/**
	 * getLives applies pending refills first. Dropping from max starts a timer, for example 5 to 4
	 * sets sec to now+1440.
	 */
	public void killLife() {
		if (getLives() > 0) {
			lives--;
			setTimer();
			saveData();
		}
	}

	/**
	 * Together with getSecLeft this gives minutes and seconds left, so 125 s remaining gives 2 and
	 * 5. Both return 0 when the timer has passed or is unset.
	 */
	public int getMinLeft() {
		final long crt = new Date().getTime() / 1000;
		if (sec <= crt) {
			return 0;
		}
		return (int) (sec - crt) / 60;
	}

	public int getSecLeft() {
		final long crt = new Date().getTime() / 1000;
		if (sec <= crt) {
			return 0;
		}
		return (int) (sec - crt) % 60;
	}

	/**
	 * Goes through getLives, so it may apply refills and save.
	 */
	public boolean isPlayable() {
		return getLives() > 0;
	}
	
	public int getBomb() {
		return bomb;
	}

	public void setBomb(int bomb) {
		this.bomb = bomb;
		saveData();
	}
	
	public int getFire() {
		return fire;
	}

	public void setFire(int fire) {
		this.fire = fire;
		saveData();
	}
	
	public int getWind() {
		return wind;
	}

	public void setWind(int wind) {
		this.wind = wind;
		saveData();
	}
	
	public int getBombCarnage() {
		return bombCarnage;
	}

	/**
	 * The carnage setters do not call saveData, so these values are not persisted.
	 */
	public void setBombCarnage(int bomb) {
		this.bombCarnage = bomb;
	}
	
	public int getFireCarnage() {
		return fireCarnage;
	}

	public void setFireCarnage(int fire) {
		this.fireCarnage = fire;
	}
	
	public int getWindCarnage() {
		return windCarnage;
	}

	public void setWindCarnage(int wind) {
		this.windCarnage = wind;
	}
	
	public int getTutorialBombs() {
		return tutorialBombs;
	}

	public void setTutorialBombs(int bomb) {
		this.tutorialBombs = bomb;
		saveData();
	}
	
	public  int getTutorialFire() {
		return tutorialFire;
	}

	public void setTutorialFire(int fire) {
		this.tutorialFire = fire;
		saveData();
	}
	
	public int getTutorialWind() {
		return tutorialWind;
	}

	public void setTutorialWind(int wind) {
		this.tutorialWind = wind;
		saveData();
	}
	
	public int getTutorialCoins() {
		return tutorialCoins;
	}

	public void setTutorialCoins(int pcc) {
		this.tutorialCoins = pcc;
		saveData();
	}
	
	public int getTutorialCoinsStage() {
		return tutorialCoinsStage;
	}

	public void setTutorialCoinsStage(int pcc) {
		this.tutorialCoinsStage = pcc;
		saveData();
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int pCoins) {
		this.coins = pCoins;
		saveData();
	}
}
