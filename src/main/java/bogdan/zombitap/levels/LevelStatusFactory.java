/*
 * Looks up the stored status of a map item in the application's HighscoreCache and returns null
 * for a null item without touching the cache.
 */
package bogdan.zombitap.levels;

import bogdan.zombitap.app.HighscoreCache;
import bogdan.zombitap.app.ZombiTapApplication;

public class LevelStatusFactory {
	
	public static LevelStatusItem getLevelStatus(LevelMapItem mi) {
		if (mi == null) 
			return null;
		
		HighscoreCache cache = ZombiTapApplication.getInstance_2().getHighscoreCache();
		return cache.getLevelStatus(mi);
	}
}
