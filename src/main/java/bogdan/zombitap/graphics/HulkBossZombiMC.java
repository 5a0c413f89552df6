/*
 * Drives the animation and sounds of the hulk boss zombie sprite. The walk methods start looping
 * frame sequences timed by speed. The swipe methods play a short hit pose and then resume walking.
 * The die methods play a one-shot death sequence with two sounds. The walk field stops a running
 * loop from restarting, and the swipe listeners set it back to -1 so the next walkFront or
 * walkBack call goes through. Left and right walking only record the direction, and jumps do
 * nothing.
 */
package bogdan.zombitap.graphics;

import android.util.Log;

import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.zombi.HulkBossZombi;

import org.andengine.entity.sprite.AnimatedSprite;

public class HulkBossZombiMC extends ZombiMC {
	
	/**
	 * Holds -1 for none, 0 for front or back, 1 for left and 2 for right. It is set back to -1
	 * after a swipe so walking can start again.
	 */
	private int walk= -1;
	private DefaultSoundManager soundManager;
	private float speed;
	
	public HulkBossZombiMC(float _speed,int _id) {
		// The texture index is one less than _id.
		super(ZombiTapApplication.getInstance_2().getResourceLoader().getZombiTexture(_id-1),
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnGround(),
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnAir(),
				ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		
		hitZone(HulkBossZombi.RADIUS,0,-100);
		// Draws the sprite at double size, with getAnim() and the air blood both placed at Y -213.
		getAnim().setScale(2f);
		getAnim().setPosition(-77f, -213f);
		getBlood_air().setPosition(0,-213f);
		
		this.soundManager = GameApplication.getInstance().getSoundManager();
		this.speed = _speed;
	}

	@Override
	public void walkFront() {
		if (walk!=0){
			walk=0;
			// Each entry lasts 15/speed ms, truncated: speed 1 gives 15 ms, and 26 entries make a
			// 390 ms loop.
			final long onit= (long) (15/this.speed);
			long[] fd = {onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit};
			int[] frames =
				{0,0,1,1,2,2,3,4,4,5,5,6,6,7,7,6,6,5,4,4,3,3,2,2,1,1};
			
			// Half the time getAnim() is mirrored. The unflipped branch keeps whatever scale sign
			// it already had.
			if (Math.random()<0.5){
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			}
			getAnim().animate(fd, frames, true);
		}
	}

	@Override
	public void walkBack() {
		if (walk!=0){
			walk=0;
			final long onit= (long) (15/this.speed);
			// Uses 25 entries at 15/speed ms; the frames rise from 17 to 24 and step back down.
			long[] fd = {onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit};
			int[] frames =
				{17,17,18,18,19,19,20,20,21,21,22,22,23,23,24,24,23,23,22,22,21,20,20,19,19};

			if (Math.random()<0.5){
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			}
			getAnim().animate(fd, frames, true);
		}
	}

	@Override
	public void walkLeft() {
		// Only the direction is recorded; the running animation and the facing stay as they were.
		if (walk!=1){
			walk=1;
		}
	}
	@Override
	public void walkRight() {
		if (walk!=2){
			walk=2;
		}
	}

	@Override
	public void jump() {}
	@Override
	public void jumpBack() {}

	
	@Override
	public void SwipeFront(float _angle,boolean left, boolean right) {
		// The angle is wrapped to 0..359 and rounded to the nearest 45, so 350 becomes 360. Every
		// case does the same thing, so the angle only matters for the default branch. That branch
		// is reached when an angle below -360 leaves a negative value such as -45.
		int a=(((int)_angle+360)%360);
		int angle=Math.round(a/45f)*45;
		int sp=150;
		long[] fd = {sp,sp,sp};
		int ang;
		switch (angle){
		case 0 : 
		case 360: 
			// Picks frame 36 or 37 at even odds. If both right and left are true, left is applied
			// last and wins.
			ang=36;
			if (Math.random()<0.5) ang=37;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
		 break;
		case 45: 
		case 225: 
			ang=36;
			if (Math.random()<0.5) ang=37;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			break;
		case 90: 
		case 270: 
			ang=36;
			if (Math.random()<0.5) ang=37;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			break;
		case 135:
		case 315: 
			ang=36;
			if (Math.random()<0.5) ang=37;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			break;
		case 180:  
			ang=36;
			if (Math.random()<0.5) ang=37;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			break;
		default: Log.v("my", "unghi mort:"+angle);return;
		}
		// The chosen frame is held for three 150 ms entries, 450 ms in all.
		int[] frames = {ang,ang,ang};
		getAnim().animate(fd, frames, false,new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// Clearing walk lets walkFront pass its guard and start the front loop again;
				// otherwise walkFront would return at once when walk was already 0.
				walk=-1;
				walkFront();
			}
		});  
		// The hit sound starts right after the animation begins, not when it ends.
		soundManager.playHulkHit();
	}

	
	@Override
	public void SwipeBack(float _angle,boolean left, boolean right) {
		int a=(((int)_angle+360)%360);
		int angle=Math.round(a/45f)*45;
		// Back hits hold frame 38 or 39 for three 250 ms entries, 750 ms in all, then go back to
		// walkBack.
		int sp=250;	
		long[] fd = {sp,sp,sp};
		int ang;
		switch (angle){
		case 0 : 
		case 360: 
			ang=38;
			if (Math.random()<0.5) ang=39;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
		 break;
		case 45: 
		case 225: 
			ang=38;
			if (Math.random()<0.5) ang=39;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			break;
		case 90: 
		case 270: 
			ang=38;
			if (Math.random()<0.5) ang=39;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			break;
		case 135:
		case 315: 
			ang=38;
			if (Math.random()<0.5) ang=39;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			break;
		case 180:  
			ang=38;
			if (Math.random()<0.5) ang=39;
			if (right) getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));//flip
			if (left) getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
			break;
		default: Log.v("my", "unghi mort:"+angle);return;
		}
		int[] frames = {ang,ang,ang};
		getAnim().animate(fd, frames, false,new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				walk=-1;
				walkBack();	
			}
		});  
		soundManager.playHulkHit();
	}
	
	@Override
	public void dieSmash() {
		// Both sounds play together before the death frames start.
		super.dieSmash();
		soundManager.playDeadZombie();
		soundManager.playDeadHulk();
		int sp=150;
		long[] fd = {sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		// Frame 16 repeats, so the last pose holds for 300 ms of the 1.5 s run.
		int[] frames =
			{8,9,10,11,12,13,14,15,16,16};
		// Sets getAnim() back to a positive scale; then, half the time, only this node is
		// mirrored.
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
		if (Math.random()<0.5){
			setScaleX(-Math.abs(getScaleX()));//flip
		}
		getAnim().animate(fd,frames, false);//end
	}
	
	@Override
	public void dieSwipe(float _angle) {
		super.dieSwipe(_angle);
		soundManager.playDeadZombie();
		soundManager.playDeadHulk();
		// Runs slower than dieSmash: 10 entries at 250 ms, 2.5 s in all. The angle is only passed
		// to super.dieSwipe, and getAnim() keeps its current scale sign.
		int sp=250;
		long[] fd = {sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		int[] frames;
		if (Math.random()<0.5){
			setScaleX(-Math.abs(getScaleX()));//flip
		}
		frames = new int[]{8,9,10,11,12,13,14,15,16,16};

		getAnim().animate(fd, frames, false);
	}

	
	@Override
	public void dieTornado() {
		// Runs the base dieSmash handling; every step after it matches dieSmash.
		super.dieSmash();
		soundManager.playDeadZombie();
		soundManager.playDeadHulk();
		int sp=150;
		long[] fd = {sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		int[] frames =
			{8,9,10,11,12,13,14,15,16,16};
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));//flip
		if (Math.random()<0.5){
			setScaleX(-Math.abs(getScaleX()));//flip
		}
		getAnim().animate(fd,frames, false);//end
	}

}
