/*
 * Abstract per-level progress record with wave, score, stars and three long ticket values; storage
 * is left to subclasses, and getMaxStars is fixed at 3.
 */
package bogdan.zombitap.levels;

public abstract class LevelStatusItem {
	
	public abstract int getWave();
	public abstract int getScore();
	public abstract int getStars();
	
	public abstract int setWave(int wave);
	public abstract int setScore(int score);
	
	public int getMaxStars() { return 3; }
	
	public abstract long getTicket1();
	public abstract long getTicket2();
	public abstract long getTicket3();
	
	public abstract long setTicket1(long ticket);
	public abstract long setTicket2(long ticket);
	public abstract long setTicket3(long ticket);
}
