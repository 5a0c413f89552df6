/*
 * Turns a stream of touch events into game abilities, returning null when an event produces none.
 * A down event anchors the gesture and restarts the point trail. Move events extend the trail and
 * report a SwipeAbility whenever the finger is more than 50 units from the anchor. An up event
 * either fires whichever power indicator is showing (spending one charge), produces a tap, or
 * closes the swipe. The inSwipe, anchor and counter fields carry gesture state between calls, and
 * the FixedArray trail is also trimmed over time by timePass.
 */
package bogdan.zombitap.scenes.com;

import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.abilities.BombAbility;
import bogdan.zombitap.engine.abilities.SwipeAbility;
import bogdan.zombitap.engine.abilities.TapAbility;
import bogdan.zombitap.other.Vector2;

import org.andengine.input.touch.TouchEvent;

public class ControllerHandler {
 
	/**
	 * Distance in touch coordinates the finger must exceed from the anchor before a move counts as
	 * a swipe.
	 */
	private static final double THRESHHOLD = 50;
	/**
	 * Set once a move passes the threshold, so the following up event ends a swipe instead of
	 * tapping or placing a power.
	 */
	private boolean inSwipe = false;
	private boolean left2right = false;
	private float downX,downY;
	/**
	 * Counts move events since the anchor was last reset.
	 */
	private int counter = 0;
	
	
	public ControllerHandler() {
	}
	
	private FixedArray fixedArray = new FixedArray(100);
	public FixedArray getFixedArray() {
		return fixedArray;
	}
	
	
	/**
	 * Drops at most one trail point per call, under the time and size rule in FixedArray.shift.
	 */
	public void timePass() {
		fixedArray.shift();
	}
	
	public Ability handleTouch(TouchEvent touchEvent,GameHud gameHud)
	{
		Ability newAbility = null;
	
		float X = touchEvent.getX();
		float Y = touchEvent.getY();
		// Each power indicator follows the finger, so a release places it where the finger lifted.
		gameHud.setBombXY(X,Y);
		gameHud.setMeteorsBurnXY(X,Y);
		gameHud.setTornadoBurnXY(X,Y);
		if (touchEvent.isActionDown())
		{
			
			downX = X;
			downY = Y;
			fixedArray.reset();
			fixedArray.add(downX, downY);
		}
	
		if (touchEvent.isActionMove())
		{
			// While a power is being aimed, moves never swipe; clearing inSwipe lets the release
			// place the power.
			if(gameHud.getBomb().isVisible() || gameHud.getMeteorsBurn().isVisible() || gameHud.getTornadoBurn().isVisible()){
				inSwipe=false;
				return newAbility;
			}
		
			counter++;
			// On every tenth move the anchor jumps to the current point, so that move has zero
			// length and later swipes measure only recent motion.
			if(counter>9){
			downX = X;
			downY = Y;
			counter=0;
		}
			float x = X - downX;
			float y = Y - downY;
			
			fixedArray.add(X, Y);
			fixedArray.reduce();
			
			double length = Math.sqrt((x*x)+(y*y));
			// Example: from anchor (100,100), a move to (140,130) has length 50 and is not a
			// swipe, while (141,130) exceeds 50 and is.
			if (length > THRESHHOLD){
				inSwipe = true;
				newAbility = new SwipeAbility(downX,downY,X,Y);
				return newAbility;
			}		
		}
		if (touchEvent.isActionUp())
		{
			if (inSwipe == false)
			{
				if(gameHud.getBomb().isVisible()){
					gameHud.getBomb().setVisible(false);
					// Charges come from the carnage-mode counter or the normal one, depending on
					// the HUD mode.
					if(!gameHud.carnageMode)
						gameHud.gameScene.seasonStatus.setBomb(gameHud.gameScene.seasonStatus.getBomb()-1);
					else gameHud.gameScene.seasonStatus.setBombCarnage(gameHud.gameScene.seasonStatus.getBombCarnage()-1);
					gameHud.updatePowers();
					newAbility = new BombAbility(X,Y);
				}
				else if(gameHud.getMeteorsBurn().isVisible()){
					gameHud.getMeteorsBurn().setVisible(false);
					if(!gameHud.carnageMode)
						gameHud.gameScene.seasonStatus.setFire(gameHud.gameScene.seasonStatus.getFire()-1);
					else gameHud.gameScene.seasonStatus.setFireCarnage(gameHud.gameScene.seasonStatus.getFireCarnage()-1);
					// The meteor and tornado powers act through the game engine directly, so they
					// return no ability.
					gameHud.gameScene.getGameEngine().MeteorShower(X, Y);
					gameHud.updatePowers();
				}
				else if(gameHud.getTornadoBurn().isVisible()){
					gameHud.getTornadoBurn().setVisible(false);
					if(!gameHud.carnageMode)
						gameHud.gameScene.seasonStatus.setWind(gameHud.gameScene.seasonStatus.getWind()-1);
					else gameHud.gameScene.seasonStatus.setWindCarnage(gameHud.gameScene.seasonStatus.getWindCarnage()-1);
					gameHud.gameScene.getGameEngine().TornadoShow(X, Y);
					gameHud.updatePowers();
				}
				
				else {
				newAbility = new TapAbility(X, Y);	
				}
			}
			else // end of a swipe
			{
				inSwipe = false;
				newAbility = new SwipeAbility(downX,downY,X,Y);
			}
		}
		return newAbility;
	}
	
	/**
	 * Ring-like trail of reused Vector2 points in which index 0 is the oldest point.
	 */
	public static class FixedArray{
		public Vector2[] data;
		private int len = 0;
		private long last_time = 0;
		
		public FixedArray(int maxLen){
			data = new Vector2[maxLen];
			vertexData = new float[(((maxLen-2)*2)+2)*3*2];

			for(int i =0; i < maxLen; i++){
				data[i] = new Vector2();
			}
			reset();
		}
		
		public void add(float x, float y){
			// When full, the oldest point is discarded by shifting left, so at most maxLen-1
			// points are kept (99 for the handler's array).
			if(len+1 == data.length){
				for(int i=0; i <	size()-1; i++){
					data[i].set(data[i+1]);
				}
				len--;
			}
			if(len>=0){
				data[len].set(x, y);
				len = Math.min(len+1, data.length);
			}
		}
		public void reset(){
			len = 0;
		}
		public int size(){
			return len;
		}
		
		public void reduce(){
			shift();
		}
		public void shift(){
			// Removes the oldest point when the trail holds more than 10 points or 50 ms have
			// passed since the last removal; last_time starts at 0, so the first call on a
			// non-empty trail always removes one.
			if(size()>0 && (size()>10 || System.currentTimeMillis()-last_time>=50)){
				for(int i=1; i < size(); i++){
					data[i-1].set(data[i]);
				}
			
				last_time=System.currentTimeMillis();
				len--;
			}
		}
		
		public int maxSize(){
			return data.length;
		}
		@Override
		public String toString() {
			String string = "";
			for(int i=0; i < size(); i++){
				string+=data[i].toString();
			}
			return string;
		}
		
		public float[] vertexData;
	}
}
