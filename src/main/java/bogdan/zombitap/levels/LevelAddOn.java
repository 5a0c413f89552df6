/*
 * Holds three independent on/off flags, bomb, fire and wind, all false when constructed, each with
 * a getter and a setter.
 */
package bogdan.zombitap.levels;

public class LevelAddOn {
	private boolean bomb;
	private boolean fire;
	private boolean wind;
	
	public LevelAddOn() {
		this.bomb = false;
		this.fire = false;
		this.wind = false;
	}
	
	public boolean isBomb() {
		return bomb;
	}
	public void setBomb(boolean bomb) {
		this.bomb = bomb;
	}
	public boolean isFire() {
		return fire;
	}
	public void setFire(boolean fire) {
		this.fire = fire;
	}
	public boolean isWind() {
		return wind;
	}
	public void setWind(boolean wind) {
		this.wind = wind;
	}
	
	
}
