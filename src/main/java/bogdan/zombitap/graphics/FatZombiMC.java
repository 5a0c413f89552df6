/*
 * Drives the animation and sounds of one fat zombie sprite. Each walk or death method picks a
 * frame sequence and per-frame durations, sets the facing through the sign of the X scale on this
 * node and on getAnim(), moves getAnim() to match, and starts AnimatedSprite.animate. The walk
 * field remembers the last direction started, so a repeated call does not restart a running loop.
 * While walking front or back, a frame listener counts loops and plays a growl every no-th loop;
 * growl_zombie, no and r are shared by both listeners. Jump and swipe calls change nothing here.
 */
package bogdan.zombitap.graphics;

import android.util.Log;

import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.zombi.FatZombi;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class FatZombiMC extends ZombiMC{

	/**
	 * Last direction started: -1 none yet, 0 front or back, 1 left, 2 right. Each walk method does
	 * nothing when this already holds its value.
	 */
	private int walk = -1 ;
	
	private DefaultSoundManager soundManager;
	
	/**
	 * Loops counted since the last growl; it goes back to 0 when it reaches no.
	 */
	private int growl_zombie = 0;
	private Random r = new Random();
	/**
	 * Loops to wait before the next growl, 1 to 5 at first. The walk listeners draw a new value
	 * after each growl.
	 */
	int no = r.nextInt(5)+1;;
	
	
	/**
	 * Divisor for walk frame durations, so a larger speed gives shorter frames.
	 */
	private float speed;
	
	public FatZombiMC(float _speed, int _id){
	super(ZombiTapApplication.getInstance_2().getResourceLoader().getZombiTexture(_id),
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnGround(),
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnAir(),
				ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		
		hitZone(FatZombi.RADIUS,5,-33);
		getAnim().setPosition(-57f, -96f);
		this.soundManager = GameApplication.getInstance().getSoundManager();
		this.speed = _speed;
	}
	

	

	@Override
	public void walkFront() {
		if (walk!=0){
			walk=0;
			
			// Each of the 22 entries lasts 40/speed ms, truncated: speed 2 gives 20 ms and a 440
			// ms loop, and speed 0.5 gives 80 ms. A speed of 0 makes the float quotient infinite,
			// which the cast turns into Long.MAX_VALUE.
			final long onit= (long) (40/this.speed);
			long[] fd = {onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit};
			int[] frames =
				{0,0,1,1,2,2,3,4,4,5,5,6,6,7,7,8,8,9,10,10,11,11};

			
			// Moves left by 3% of the unscaled width, and by another 3% when flipped, so the
			// flipped case ends 6% left of the current X.
			getAnim().setPosition(getAnim().getX()-getAnim().getWidth()*0.03f, getAnim().getY());
			if (Math.random()<0.5){
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
				//flip translate
				getAnim().setPosition(getAnim().getX()-getAnim().getWidth()*0.03f, getAnim().getY());
			}  
			// Loops forever. The listener below is the only place a growl plays while walking
			// front.
			getAnim().animate(fd, frames, true,new AnimatedSprite.IAnimationListener() {
				
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
				
				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
				
				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
					
					// An old index of 0 moving to a new index of 1 marks one pass through the
					// sequence, so growl_zombie counts loops, not frames.
					if (pOldFrameIndex==0)
					if (pNewFrameIndex==1)
						{
						growl_zombie++;
						}
					
					// Example: with no at 3, the growl plays on the third loop, then no is drawn
					// again from 1 to 7 and the count restarts.
					if (growl_zombie==no){
						soundManager.playFatZombiGrowl();
						r = new Random();
						no = r.nextInt(7)+1;
						growl_zombie = 0;
					}
				}
				
				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					pAnimatedSprite.setVisible(false);
					
				}
			});  
	   }
	}

	@Override
	public void walkBack() {
		if (walk!=0){
			walk=0;
			// Uses the same 40/speed duration as walkFront, over 19 entries.
			final long onit= (long) (40/this.speed);
			long[] fd = {onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit};
			int[] frames =
				{54,54,55,55,56,56,57,58,58,59,59,58,58,57,57,56,56,55,55};

			// Unlike walkFront, the flipped case sets X outright to 40% of the scaled width
			// instead of shifting from the current X. The unflipped case leaves X where it was.
			if (Math.random()<0.5){
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
				//reposition
				getAnim().setPosition(getAnim().getWidthScaled()*0.4f, getAnim().getY());
			}
			getAnim().animate(fd, frames, true,new AnimatedSprite.IAnimationListener() {
				
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
				
				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
				
				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
					// Same cycle count, taken at the change from the first to the second entry.
					if (pOldFrameIndex==0)
						if (pNewFrameIndex==1)
							{
							growl_zombie++;
							}
					
					// After a growl here, the next wait is 1 to 5 loops, narrower than the 1 to 7
					// that walkFront draws.
					if (growl_zombie==no){
						soundManager.playFatZombiGrowl();
						r = new Random();
						no = r.nextInt(5)+1;
						growl_zombie = 0;
					}
				}
				
				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					pAnimatedSprite.setVisible(false);	
				}
			});  
			
		}
	}

	@Override
	public void walkLeft() {
		if (walk!=1){
			walk=1;
			// Forces both this node and getAnim() to a positive X scale, which undoes a flip left
			// by walkRight or by a front or back walk.
			setScaleX(Math.abs(getScaleX()));//flip
			getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			//reposition
			getAnim().setPosition(-getAnim().getWidthScaled()*0.55f, getAnim().getY());
			walkSide();
		}
	}

	@Override
	public void walkRight() {
		if (walk!=2){
			walk=2;
			getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			// Only getAnim() is mirrored here; the scale of this node stays as it was. X moves
			// right by 5% of the unscaled width from wherever it stood.
			getAnim().setPosition(getAnim().getX()+getAnim().getWidth()*0.05f, getAnim().getY());
			walkSide();
		}
	}

	@Override
	public void jump() {
		
	}

	@Override
	public void jumpBack() {
		
	}

	private void walkSide() {
		// Side walking ignores speed: 12 frames at 150 ms make a 1.8 s loop with no listener, so
		// no growl plays.
		int sp=150;
		long[] fd = {sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		int[] f = {42,43,44,45,46,47,48,49,50,51,52,53};
		getAnim().animate(fd, f, true);//loop infinite
	}

	@Override
	public void dieSmash() {
		super.dieSmash();
		soundManager.playDeadZombie();
		int sp=150;
		long[] fd = {sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		int[] frames =
			{12,13,14,15,16,17,18,19,20,21};

		 
		// Sets both scales to positive and places getAnim() at -55% of its scaled width. Half the
		// time this node alone is then mirrored and getAnim() moves to -44% instead.
		setScaleX(Math.abs(getScaleX()));//flip
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
		//reposition
		getAnim().setPosition(-getAnim().getWidthScaled()*0.55f, getAnim().getY());
		if (Math.random()<0.5){
			setScaleX(-Math.abs(getScaleX()));//flip
			getAnim().setPosition(-getAnim().getWidthScaled()*0.44f, getAnim().getY());
		}

		// Plays once: 10 frames at 150 ms, 1.5 s in all, ending on frame 21.
		getAnim().animate(fd,frames, false);//end
	}
	
	
	@Override
	public void dieSwipe(float _angle) {
		super.dieSwipe(_angle);
		// Adding 360 before the remainder maps angles down to -360 into 0..359. Rounding to the
		// nearest 45 can give 360: 350 gives 7.78, rounded to 8, so 360 shares the case of 0.
		int a=(((int)_angle+360)%360);
		int angle=Math.round(a/45f)*45;
		int sp=150;
		long[] fd = {sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		int[] frames;
		
		switch (angle){
		case 0 : 
		case 360: 
			setScaleX(-Math.abs(getScaleX()));//flip
			getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			//reposition
			getAnim().setPosition(-getAnim().getWidthScaled()*0.44f, getAnim().getY());
			frames = new int[]{12,13,14,15,16,17,18,19,20,21}; break;
		case 90: 
		case 270: 
			frames = new int[]{22,23,24,25,26,27,28,29,30,31};  
			setScaleX(Math.abs(getScaleX()));//flip
			getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			//reposition
			getAnim().setPosition(-getAnim().getWidthScaled()*0.6f, getAnim().getY());
			// Half the time this node is mirrored and getAnim() is placed at -53% instead of -60%.
			if (Math.random()<0.5){
				setScaleX(-Math.abs(getScaleX()));//flip
				getAnim().setPosition(-getAnim().getWidthScaled()*0.53f, getAnim().getY());
			}
			break;
		case 45: 
		case 225: 
			frames = new int[]{32,33,34,35,36,37,38,39,40,41}; 
			setScaleX(-Math.abs(getScaleX()));//flip
			getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			//reposition
			getAnim().setPosition(-getAnim().getWidthScaled()*0.4f, getAnim().getY());
			break;
		case 135:
		// Uses the same frames as 45/225; the two differ only in which node is mirrored and in the
		// -55% offset.
		case 315: frames = new int[]{32,33,34,35,36,37,38,39,40,41}; 
			setScaleX(Math.abs(getScaleX()));//flip
			getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			//reposition
			getAnim().setPosition(-getAnim().getWidthScaled()*0.55f, getAnim().getY());
			break;
		case 180:  
			setScaleX(Math.abs(getScaleX()));//flip
			getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			//reposition
			getAnim().setPosition(-getAnim().getWidthScaled()*0.55f, getAnim().getY());
			frames = new int[]{12,13,14,15,16,17,18,19,20,21}; break;
		// Reached only through a negative remainder: -400 gives -40, which snaps to -45. It logs
		// and returns after super.dieSwipe has run, with no sound or death frames.
		default: Log.v("my", "unghi mort:"+angle);return;
		}
		soundManager.playDeadZombie();
		getAnim().animate(fd, frames, false);
	}

	@Override
	public void dieTornado() {
		// Runs the base dieSmash handling; every step after it repeats dieSmash.
		super.dieSmash();
		soundManager.playDeadZombie();
		int sp=150;
		long[] fd = {sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		int[] frames =
			{12,13,14,15,16,17,18,19,20,21};

		
		setScaleX(Math.abs(getScaleX()));//flip
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
		//reposition
		getAnim().setPosition(-getAnim().getWidthScaled()*0.55f, getAnim().getY());
		if (Math.random()<0.5){
			setScaleX(-Math.abs(getScaleX()));//flip
			getAnim().setPosition(-getAnim().getWidthScaled()*0.44f, getAnim().getY());
		}

		getAnim().animate(fd,frames, false);//end
	}

	/**
	 * Swipes leave the fat zombie's animation unchanged.
	 */
	@Override
	public void SwipeFront(float _angle,boolean left, boolean right) {
		
	}

	@Override
	public void SwipeBack(float _angle,boolean left, boolean right) {
		
	}
}
