/*
 * Drives Universal Tween Engine animations on AndEngine entities: a repeating shake of one sprite
 * and a pointing hand that bobs below a sprite. An Entity accessor maps tween type numbers to
 * scale (0), Y (1), alpha (2 and 3) and X (4). start saves the sprite's origin and settings in
 * fields shared by all its callbacks, launches a delayed pair of random Y and X tweens, and the Y
 * tween's callback counts down and chains further pairs. Shake tweens are collected so removeShake
 * can kill them; hand containers are collected so removeHands can detach them.
 */
package bogdan.zombitap.other;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Expo;
import aurelienribon.tweenengine.equations.Linear;

import bogdan.framework.SceneManager;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class ShakeSprite {
	
	/**
	 * Entity container for one hand sprite; it keeps its own tween list, separate from the shake
	 * list.
	 */
	private class ComboSprite extends Entity{
		private ArrayList<Tween> tweensToBeAdded = new ArrayList<Tween>();		
		
		public ArrayList<Tween> getTweensToBeAdded()
		{		
			return tweensToBeAdded;
		}
		
		public void setTweensToBeAdded(final Tween tween)
		{		
			tweensToBeAdded.add(tween);
		}		
	}
	
	/**
	 * Origin captured by the latest start call; redoAnim puts the sprite back here before each
	 * restart, and a new start call overwrites it.
	 */
	private float originalX, originalY;
	private int repeatCount;
	/**
	 * intensityOffset is half the intensity, so each random target lies in [origin - intensity/2,
	 * origin + intensity/2), e.g. intensity 10 gives offsets from -5 up to 5.
	 */
	private float intensity, intensityOffset;
	private int delayrepeat;
	private Boolean repeat;
	
	private TweenCallback redoAnim;
	private TweenCallback shakeSprite;
	
	
	private ArrayList<Tween> tweensToBeAdded = new ArrayList<Tween>();	
	private ArrayList<ComboSprite> hands = new ArrayList<ComboSprite>();	

	private TweenManager twManager;
	
	public ShakeSprite(TweenManager ptwManager)
	{
		// The type numbers passed to Tween.to below are interpreted through this accessor.
		Tween.registerAccessor(Entity.class, new myMesAccesor());
		twManager = ptwManager;
	}
	
	//get the added tweens so they can be stopped later
	public ArrayList<Tween> getTweensToBeAdded()
	{		
		return tweensToBeAdded;
	}
	
	public void setTweensToBeAdded(final Tween tween)
	{		
		tweensToBeAdded.add(tween);
	}
	
	/**
	 * Each call replaces the shared settings, so the callbacks of a still-running earlier shake
	 * read the new values.
	 */
	public void start(final Sprite item, int prepeatCount, float _intensity, int pdelayrepeat, Boolean prepeat)
    {
    	originalX = item.getX();
    	originalY = item.getY();
    	repeatCount = prepeatCount;
    	intensity = _intensity;
    	intensityOffset = intensity/2;
    	
    	delayrepeat = pdelayrepeat;
    	repeat = prepeat;
		
    	redoAnim =  new TweenCallback()
	    {				
			@Override
			public void onEvent(final int i, final BaseTween<?> source) 
			{					
				if(i == TweenCallback.COMPLETE)
		        {
					// Clearing drops the finished tweens before start adds fresh ones, so the list
					// only holds the current cycle.
					getTweensToBeAdded().clear();
					item.setPosition(originalX, originalY);
					start(item, repeatCount, intensity, delayrepeat, repeat);
		        }
			}
		};	
		
       	//shakeSprite
	    shakeSprite =  new TweenCallback()
	    {				
			@Override
			public void onEvent(final int i, final BaseTween<?> source) 
			{					
				if(i == TweenCallback.COMPLETE)
		        {
					getTweensToBeAdded().clear();
					// The count travels in the finished Y tween's user data and is read back
					// through toString.
					int repeatCount = Integer.parseInt(source.getUserData().toString());					
					repeatCount--;
					
					// Trace for repeatCount 3: the first pair carries 3, its completion gives 2
					// and a new pair, then 1 and a new pair, then 0, so three shake steps run.
					if(repeatCount != 0)
	            	{            		
		    			// Only the Y tween carries the count and callback; the X tween runs
		    			// alongside over the same 0.1 s without one.
		    			setTweensToBeAdded(Tween.to(item, 1, 0.1f).target((float)(originalY+(Math.random()*intensity)-intensityOffset))
		        		.ease(Expo.OUT).setUserData(repeatCount)
		        		.setCallback((TweenCallback)shakeSprite).start(twManager));	        			        		
		    			
		    			setTweensToBeAdded(Tween.to(item, 4, 0.10f).target((float)(originalX+(Math.random()*intensity)-intensityOffset))
		        		.ease(Expo.OUT).start(twManager));
	            	}	           
	            	else
	            	{
	            		// Without repeat the sprite stays at its last random offset rather than
	            		// returning to the origin.
	            		if(repeat)
	            		{
	            			// The target is the current X, so this tween only waits delayrepeat
	            			// seconds; the sprite is then put back at its origin and start()
	            			// waits another 4.1 s.
	            			setTweensToBeAdded(Tween.to(item, 4, 0.10f).target(item.getX())
		        			.delay(delayrepeat).ease(Expo.OUT).setCallback((TweenCallback)redoAnim).start(twManager)); 
	            		}
	            	}
		        } 						
			}
		}; 
		
		// Every shake tween goes into tweensToBeAdded so removeShake can kill it; finished ones are
		// dropped from the list as each step ends.
		setTweensToBeAdded(Tween.to(item, 1, 0.1f).target((float)(originalY+(Math.random()*intensity)-intensityOffset))
				.delay(4.1f).ease(Expo.OUT)
				.setUserData(repeatCount)
				.setCallback((TweenCallback)shakeSprite).start(twManager));
		
		setTweensToBeAdded(Tween.to(item, 4, 0.10f).target((float)(originalX+(Math.random()*intensity)-intensityOffset))
				.delay(4.1f).ease(Expo.OUT).start(twManager));	
    }
	
	public void showHand(final SceneManager sceneManager, final Sprite pitem, int pdelaystart, int pdelayrepeat, Boolean prepeat)
	{
		// Created per call and tracked in hands so removeHands can detach it later.
		final ComboSprite mc_hand = new ComboSprite();
		
		hands.add(mc_hand);
		
		Sprite newReq = new Sprite(0.0f, 0.0f, sceneManager.getContext().getResourceLoader().getHandCursor(), sceneManager.getVBO());
		// With the scale center at 0,0, shifting by half the scaled size puts the container's
		// origin at the hand sprite's center.
		newReq.setScaleCenter(0, 0);
		newReq.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0042f));
		newReq.setPosition(-newReq.getWidthScaled()/2, -newReq.getHeightScaled()/2);
		
		mc_hand.attachChild(newReq);
		
		// The hand starts fully transparent; setEntityAlpha reaches the attached child as well as
		// the container.
		setEntityAlpha(mc_hand, 0.0f);
		
		mc_hand.setScale(0.4f);
		// Horizontally centered on pitem and just below its bottom edge; pitem must already have a
		// parent for the next attach.
		mc_hand.setPosition(
				pitem.getX()+pitem.getWidthScaled()/2,
				pitem.getY()+pitem.getHeightScaled()+newReq.getHeightScaled()*0.22f);
		
		pitem.getParent().attachChild(mc_hand);
		
		//moveAndHideHand
		final TweenCallback moveHands =  new TweenCallback()
	    {				
			@Override
			public void onEvent(final int i, final BaseTween<?> source) 
			{					
				if(i == TweenCallback.COMPLETE)
				{
					// Starts the bobbing with six moves, the first toward smaller Y.
					moveHand(mc_hand, true, 6);
				}
			}
		};	
		
		// Fade in (type 2) and scale from 0.4 to 0.8 (type 0) start together after pdelaystart +
		// 1.2 s; only the scale tween's end starts the bobbing.
		mc_hand.setTweensToBeAdded(Tween.to(mc_hand, 2, 2f).target(1.0f)
				.delay(pdelaystart+1.2f).ease(Linear.INOUT)
				.start(this.twManager));
		
		mc_hand.setTweensToBeAdded(Tween.to(mc_hand, 0, 2f).target(0.8f)
				.delay(pdelaystart+1.2f).ease(Elastic.OUT)
				.setCallback((TweenCallback)moveHands)
				.start(twManager));		
		
	}	
	
	//move the hand up and down, count times, then fade it out
	public void moveHand(final ComboSprite mc_hand, final boolean dir, int count)
	{		
		// The hand to detach is read from the fade tween's user data, set by the fade below.
		final TweenCallback deleteMC =  new TweenCallback()
	    {				
			@Override
			public void onEvent(final int i, final BaseTween<?> source) 
			{					
				if(i == TweenCallback.COMPLETE)
				{
					ComboSprite mc = (ComboSprite)source.getUserData();
		        	mc.detachSelf();
				}
			}
		};
		
		final TweenCallback requestUP =  new TweenCallback()
	    {				
			@Override
			public void onEvent(final int i, final BaseTween<?> source) 
			{					
				if(i == TweenCallback.COMPLETE)
				{
					// Trace from count 6: moves alternate smaller Y, larger Y, and so on; the
					// sixth completion brings count to 0, ending at the starting Y, and the hand
					// fades out over 1 s.
					int count = Integer.parseInt(source.getUserData().toString());
					count--;
					
					if(count != 0)
					{			
						if(dir)
						{							   
							moveHand(mc_hand, false, count);
						}
						else
						{
							moveHand(mc_hand, true, count);
						}						
					}					
					else
					{//fade out the hand and detach it
						mc_hand.setTweensToBeAdded(Tween.to(mc_hand, 2, 1f).target(0)
								.ease(Linear.INOUT).setUserData(mc_hand)
								.setCallback((TweenCallback)deleteMC).start(twManager));
					}
				}
			}
		};
		
		if(dir)
		{
			// Each move is 15 units from the container's Y at the moment this tween is built.
			mc_hand.setTweensToBeAdded(Tween.to(mc_hand, 1, 0.6f)
					.target(mc_hand.getY()-15).ease(Linear.INOUT)
					.setUserData(count).setCallback((TweenCallback)requestUP)
					.start(twManager));			
		}
		else
		{
			mc_hand.setTweensToBeAdded(Tween.to(mc_hand, 1, 0.6f)
					.target(mc_hand.getY()+15).ease(Linear.INOUT)
					.setUserData(count).setCallback((TweenCallback)requestUP)
					.start(twManager));	
		}				
	}
	
	public void removeHands()
	{
		// Drains the list by always taking the first entry, detaching it from its parent.
		while(hands.iterator().hasNext())
        {
			hands.get(0).detachSelf();
			hands.remove(0);
        }
	}
	
	public void removeShake()
	{
		// Kills and removes from the front until the shake list is empty.
		while(getTweensToBeAdded().iterator().hasNext())
        {
			getTweensToBeAdded().get(0).kill();
			getTweensToBeAdded().remove(0);
        }
	}
	
	/**
	 * Each tween type reads and writes a single float; types 2 and 3 both mean alpha.
	 */
	private static class myMesAccesor implements TweenAccessor<Entity> {

	    public static final int l1_Scale = 0;
	    public static final int l1_Up = 1;
	    public static final int l1_A = 2;
	    public static final int l2_A = 3;
	    public static final int l1_Left = 4;
	 
		@Override
		public int getValues(Entity target, int tweenType, float[] returnValues) {
	        if (tweenType == l1_A){
	        	returnValues[0] = target.getAlpha(); 
	        }
	        if (tweenType == l1_Up){
	        	returnValues[0] = target.getY();
	        }
	        if (tweenType == l1_Left){
	        	returnValues[0] = target.getX();
	        }
	        if (tweenType == l1_Scale){
	        	returnValues[0] = target.getScaleX();
	        }
	        if (tweenType == l2_A){
	        	returnValues[0] = target.getAlpha();
	        }
	        // One value per tween type, matching the single slot filled above.
	        return 1;
	    }
	 
		@Override
		public void setValues(Entity target, int tweenType, float[] newValues) {
	    	if (tweenType == l1_A){
	    		ShakeSprite.setEntityAlpha(target, newValues[0]);
	        }
	    	if (tweenType == l1_Up){
	    		target.setY(newValues[0]); 
	        }
	    	if (tweenType == l1_Left){
	    		target.setX(newValues[0]);
	        }
	    	if (tweenType == l1_Scale){
	    		target.setScale(newValues[0]);
	    	}
	    	if (tweenType == l2_A){
	    		ShakeSprite.setEntityAlpha(target, newValues[0]);
	    	}
	    	
	    }
	}
	
	/**
	 * Sets alpha on the entity and its direct children only; grandchildren keep their own alpha.
	 */
	public static void setEntityAlpha(final Entity entity, final float alpha)
	{
		entity.setAlpha(alpha);
		
		for ( int i = 0; i < entity.getChildCount(); i++ )
		{
			entity.getChildByIndex(i).setAlpha(alpha);
		}
	}

}
