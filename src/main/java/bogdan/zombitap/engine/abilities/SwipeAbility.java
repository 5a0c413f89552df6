/*
 * Swipe from one touch point to another: any zombie whose hit zone collides with the segment takes
 * 80 damage. The swipe stays active until passTime receives a positive elapsed time.
 */
package bogdan.zombitap.engine.abilities;

import bogdan.zombitap.engine.zombi.Zombi;

import org.andengine.entity.primitive.Line;

public class SwipeAbility implements Ability {

	private boolean left2right = false ,right2left = false;
	private float at;
	private boolean act;
	
	private Line line;

	
	public SwipeAbility(float x1, float y1, float x2, float y2){
		act = true;
		line = new Line(x1,y1,x2,y2,null);
		// y1-y2 flips screen y, so a swipe from (0,0) to (10,-10) gives an angle of 45 degrees.
		at = (float)( 180 * Math.atan2(y1-y2, x2-x1) / Math.PI );
		// Equal x values count as left to right, so a vertical swipe sets left2right.
		if( x1 <= x2 ){
			left2right = true;
			right2left = false;
		}
		else{
			left2right = false;
			right2left = true;
		}	
	}
	
	public boolean getleft2right(){
		return left2right;
	}
	
	public boolean getright2left(){
		return right2left;
	}

	
	public int getDamage(Zombi z){
		return 80;
	}
	
	public boolean isActive(){
		return act;
	}
	
	public boolean inRange(Zombi z){
		return line.collidesWith(z.getMC().getHitZone());
	}
	
	public void hitMe(Zombi z){
		// nothing
	}
	
	public void passTime(float pSecondsElapsed){
		if( pSecondsElapsed > 0 ){
			act = false;
		}
	}
	
	public float getAngle(){
		return at;
	}
	
}
