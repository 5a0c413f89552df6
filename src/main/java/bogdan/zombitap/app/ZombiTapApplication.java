/*
 * Application subclass that stores itself in a static field during onCreate, so the activity and
 * scenes can reach shared state through getInstance_2: the resource loader, the highscore cache,
 * the current activity, the play-time total and two upgrade levels. It also supplies default sound
 * and settings managers to GameApplication.
 */
package bogdan.zombitap.app;

import bogdan.framework.app.DefaultSettingsManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.framework.app.SettingsManager;
import bogdan.framework.app.SoundManager;
import bogdan.zombitap.R;
import bogdan.zombitap.resources.ResourcesLoader;

public class ZombiTapApplication extends GameApplication{
	private ResourcesLoader resourcesLoader;
	/**
	 * Null until onCreate runs; both static getters return this same object.
	 */
	private static ZombiTapApplication instance;
	private ZombiTapActivity act;
	/**
	 * Total play time in seconds, which the activity adds to in onPause.
	 */
	private long TimeSpent = 0;
	/**
	 * Both upgrade levels start at 1 and change only through their setters.
	 */
	private int Upgrade_fence = 1;
	private int Upgrade_fenceCarnage = 1; 
	/**
	 * Millisecond timestamp written by the activity's onResume and read by its onPause.
	 */
	public long currentTimeEntered=0;
	private HighscoreCache highscoreCache;
	
	
	/**
	 * Returns the same object as getInstance_2, typed as the base class.
	 */
	public static GameApplication getInstance() { // needed to work properly
		return instance;
	}
	@Override
	public void onCreate() {
				
		super.onCreate();
		 instance = this;
		 highscoreCache = new HighscoreCache();		
		 
	}
	
	public static ZombiTapApplication getInstance_2()
	{
		return instance;
	}
	
	public HighscoreCache getHighscoreCache()
	{
		return highscoreCache;
	}
	
	@Override
	public String getTitle() {
		return getResources().getString(R.string.app_name);
	}
	
	public void setResourceLoader(ResourcesLoader resourcesLoader){
		this.resourcesLoader = resourcesLoader;
	}
	
	public ResourcesLoader getResourceLoader(){
		return resourcesLoader;
	}
	
	public long getTimeSpent() {
		return TimeSpent;
	}
	public void setTimeSpent(long timeSpent) {
		TimeSpent = timeSpent;
	}
	
	@Override
	protected SoundManager newSoundManager() {
	
		return new DefaultSoundManager(this);
	}
	@Override
	protected SettingsManager newSettingsManager() {
	
		return new DefaultSettingsManager();
	}
	public int getUpgrade_fence() {
		return Upgrade_fence;
	}
	public int getUpgrade_fenceCarnage() {
		return Upgrade_fenceCarnage;
	}
	public void setUpgrade_fenceCarnage(int upgrade_fenceCarnage) {
		Upgrade_fenceCarnage = upgrade_fenceCarnage;
	}
	public void setUpgrade_fence(int upgrade_fence) {
		Upgrade_fence = upgrade_fence;
	}
	public ZombiTapActivity getAct() {
		return act;
	}
	/**
	 * Package-private, so the activity in the same package registers itself; each registration
	 * also stops any music that is playing.
	 */
	void setAct(ZombiTapActivity act) {
		this.act = act;
		getSoundManager().stopMusic();
	}
	
}
