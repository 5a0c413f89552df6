/*
 * Flat elliptical sweep around a point that deals 50 damage and stays active until passTime
 * receives a positive elapsed time.
 */
package bogdan.zombitap.engine.abilities;

import bogdan.zombitap.engine.zombi.Zombi;

public class TornadoAbility implements Ability {

	public static float RADIUSX = 130; // radii of the elliptic effect area
	public static float RADIUSY = 10; 
	
	private float x,y;
	private boolean act;
	
	
	public TornadoAbility(float x, float y){
		this.x = x;
		this.y = y;
		act = true;
	}
	
	
	public int getDamage(Zombi z){
		return 50;
	}
	
	public boolean isActive(){
		return act;
	}
	
	public boolean inRange(Zombi z){
		float dx = Math.abs(x-z.getX());
		float dy = Math.abs(y-z.getY());
		
		// Ellipse test whose half-axes grow by the zombie's radius: with radius 20 a zombie on the
		// same row is hit within 150 sideways, and one in the same column within 30 vertically.
		return dx*dx/((z.getRadius()+RADIUSX)*(z.getRadius()+RADIUSX))+dy*dy/((z.getRadius()+RADIUSY)*(z.getRadius()+RADIUSY)) <= 1;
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
