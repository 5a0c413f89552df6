/*
 * Single tap at a point that deals 201 damage and goes inactive after hitMe or after passTime
 * receives a positive elapsed time.
 */
package bogdan.zombitap.engine.abilities;

import bogdan.zombitap.engine.zombi.Zombi;

public class TapAbility implements Ability {

	private float x,y;
	private boolean act;
	
	
	public TapAbility(float x, float y){
		this.x = x;
		this.y = y;
		act = true;
	}
	
	
	public int getDamage(Zombi z){
		return 201;
	}
	
	public boolean isActive(){
		return act;
	}
	
	public boolean inRange(Zombi z){
		float dx = x-z.getX();
		// The target circle is moved from the zombie's anchor down to the middle of its animation,
		// scaled by the sprite's x scale, and its radius is the zombie's radius.
		float dy = y-z.getY() - (z.getMC().getAnim().getY()+0.5f*z.getMC().getAnim().getHeight())*z.getMC().getScaleX();
		
		float r2 = dx*dx+dy*dy;
		
		return r2 <= z.getRadius()*z.getRadius();
	}
	
	public void hitMe(Zombi z){
		act = false;
	}
	
	public void passTime(float pSecondsElapsed){
		if( pSecondsElapsed > 0 ){
			act = false;
		}
	}
	
}
