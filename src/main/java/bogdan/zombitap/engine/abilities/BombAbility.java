/*
 * Circular blast at a point that deals 600 damage and stays active until passTime receives a
 * positive elapsed time.
 */
package bogdan.zombitap.engine.abilities;

import bogdan.zombitap.engine.zombi.Zombi;

public class BombAbility implements Ability {

	public static float RADIUS = 60; // size of explosion 
	
	private float x,y;
	private boolean act;
	
	
	public BombAbility(float x, float y){
		this.x = x;
		this.y = y;
		act = true;
	}
	
	
	public int getDamage(Zombi z){
		return 600;
	}
	
	public boolean isActive(){
		return act;
	}
	
	/**
	 * A zombie of radius 20 is hit when its centre is within 80 of the blast point, that is 20
	 * plus RADIUS 60.
	 */
	public boolean inRange(Zombi z){
		float dx = Math.abs(x-z.getX());
		float dy = Math.abs(y-z.getY());
		
		float r2 = dx*dx+dy*dy;
		float rr = z.getRadius()+RADIUS;
		
		return r2 <= rr*rr;
	}
	
	public void hitMe(Zombi z){
		// nothing
	}
	
	public void passTime(float pSecondsElapsed){
		if( pSecondsElapsed > 0 ){
			act = false;
		}
	}
	
}
