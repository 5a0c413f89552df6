/*
 * Contract for a player effect: range test, damage, aging each frame, active flag and hit
 * callback.
 */
package bogdan.zombitap.engine.abilities;

import bogdan.zombitap.engine.zombi.Zombi;

public interface Ability {
	
	public boolean inRange(Zombi z);
	public int getDamage(Zombi z);
	public void passTime(float pSecondsElapsed);
	public boolean isActive();
	// trigger behavior
	public void hitMe(Zombi z);
	
}
