/*
 * Drives the sprite animations and sounds of the hulk zombie. The constructor places its sprites
 * and plays a laugh. The walk methods start looping frame cycles timed by the speed. The swipe
 * methods play a short strike and then resume walking, and the die methods play a one-shot fall.
 * The walk field records which loop is running so that repeated walk calls do not restart it, and
 * the swipe listeners reset it to -1 so their follow-up walk call is not skipped. Several steps
 * mirror the sprite at random with probability one half.
 */
package bogdan.zombitap.graphics;

import android.util.Log;

import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.zombi.HulkZombi;

import org.andengine.entity.sprite.AnimatedSprite;

public class HulkZombiMC extends ZombiMC {
	/**
	 * Current walk state: -1 none, 0 front or back loop, 1 left, 2 right; each walk method returns
	 * early when the field already holds its value.
	 */
	private int walk = -1;
	/**
	 * Divides the walk frame durations; a speed of 0 makes 15/speed infinite, which casts to
	 * Long.MAX_VALUE.
	 */
	private float speed;
	private DefaultSoundManager soundManager;
	
	public HulkZombiMC(float speed,int id) {
		super(ZombiTapApplication.getInstance_2().getResourceLoader().getZombiTexture(id),
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnGround(),
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnAir(),
				ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		hitZone(HulkZombi.RADIUS,0,-35);
		getAnim().setPosition(-77, -125);
		getBlood_air().setPosition(-80, -135);
		soundManager=GameApplication.getInstance().getSoundManager();
		// The laugh plays once per instance, at creation.
		soundManager.playEvilLaugh();
		this.speed=speed;
	}

	@Override
	public void walkFront() {
		if(walk!=0){
			walk=0;
			// Each frame lasts 15/speed ms, truncated: speed 0.5 gives 30 ms, speed 2 gives 7 ms,
			// and any speed above 15 gives 0.
			long onit=(long) (15/speed);
			long []fd=new long[]{onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit};
			int []frames=new int[26];
			
			// Entries 0 and 1 keep the array default 0, so the cycle runs
			// 0,0,1,1,...,7,7,6,6,...,1,1 and loops back to 0 without a jump; the array length
			// must equal fd's 26.
			frames[2]=frames[3]=1;
			frames[4]=frames[5]=2;
			frames[6]=3;
			frames[7]=frames[8]=4;
			frames[9]=frames[10]=5;
			frames[11]=frames[12]=6;
			frames[13]=frames[14]=7;
			frames[15]=frames[16]=6;
			frames[17]=5;
			frames[18]=frames[19]=4;
			frames[20]=frames[21]=3;
			frames[22]=frames[23]=2;
			frames[24]=frames[25]=1;
			// Half the time the sprite is mirrored; this only ever sets the scale negative, and
			// nothing in this method flips it back.
			if(Math.random()<0.5)
			getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			getAnim().animate(fd,frames,true);
		}
	}

	@Override
	public void walkBack() {
		if(walk!=0){
		walk=0;
		long onit=(long) (15/speed);
		long []fd=new long[]{onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit};
		// Twenty-five frames ping-pong from 17 up to 24 and back down, one per entry of fd.
		int []frames={17,17,18,18,19,19,20,20,21,21,22,22,23,23,24,24,23,23,22,22,21,20,20,19,19};
		if(Math.random()<0.5)
		getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
		getAnim().animate(fd,frames,true);
		}
	}

	@Override
	public void walkLeft() {
		// Left and right only record the state and the current loop keeps playing, but the changed
		// value makes a later walkFront or walkBack restart its animation.
		if(walk!=1){
			walk=1;
		}
	}

	@Override
	public void walkRight() {
		if(walk!=2){
			walk=2;
		}
	}

	@Override
	public void dieSmash() {
		super.dieSmash();
		soundManager.playDeadZombie();
		soundManager.playDeadHulk();
		// Ten 150 ms frames play once, 1500 ms in all, holding frame 16 for the last two.
		int sp=150;
		long []fd=new long[]{sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		int []frames=new int[]{8,9,10,11,12,13,14,15,16,16};
		// The walk mirror on the inner sprite is cleared first, then the whole entity may be
		// mirrored instead, so the fall faces either way whatever the last walk did.
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
		if(Math.random()<0.5)
		setScaleX(-Math.abs(getScaleX()));
		getAnim().animate(fd,frames,false);
	}

	@Override
	public void jump() {
		
	}

	@Override
	public void jumpBack() {
		
	}

	@Override
	public void SwipeFront(float angle,boolean left,boolean right) {
		// snap the angle to the nearest multiple of 45 degrees
		angle=(((int)angle)+360)%360;
		// Example: -30.7 truncates to -30 and wraps to 330, and 330/45 = 7.33 rounds to 7, giving
		// 315. 338 gives 7.51 and snaps to 360, which case 360 catches. Inputs below -359 stay
		// negative after the modulo, so -400 becomes -45 and falls to default.
		angle=45*(Math.round(angle/45f));
		int ang;
		int sp=150;
		long []fd=new long[]{sp,sp,sp};
		// Every case picks frame 36 or 37 at random and faces right with a negative scale or left
		// with a positive one; if both flags are set, left wins because it is applied last.
		switch((int)angle){
		case 0:case 360:
			ang=36;
			if(Math.random()<0.5)
				ang=37;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		case 45:case 225:
			ang=36;
			if(Math.random()<0.5)
				ang=37;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		case 90:case 270:
			ang=36;
			if(Math.random()<0.5)
				ang=37;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		case 135: case 315:
			ang=36;
			if(Math.random()<0.5)
				ang=37;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		case 180:
			ang=36;
			if(Math.random()<0.5)
				ang=37;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		// Reached only for a negative snapped angle; the strike is skipped and no sound plays.
		default:
			Log.v("my", "unghi mort:"+(int)angle);
			return;
		}
		// One frame is held for three 150 ms steps, 450 ms, and played once.
		int frames[]={ang,ang,ang};
		getAnim().animate(fd,frames,false,new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// walk may still be 0 from the walk loop, so it is cleared first; otherwise
				// walkFront would return without restarting the loop.
				walk=-1;
				walkFront();
			}
		});
		// The hit sound starts with the strike, not when it ends.
		soundManager.playHulkHit();
	}

	@Override
	public void SwipeBack(float angle,boolean left,boolean right) {
		// snap the angle to the nearest multiple of 45 degrees
		angle=(((int)angle)+360)%360;
		angle=45*(Math.round(angle/45f));
		int ang;
		// Back strikes are slower: three 250 ms steps, 750 ms, on frame 38 or 39 chosen the same
		// way.
		int sp=250;
		long []fd=new long[]{sp,sp,sp};
		switch((int)angle){
		case 0:case 360:
			ang=38;
			if(Math.random()<0.5)
				ang=39;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		case 45:case 225:
			ang=38;
			if(Math.random()<0.5)
				ang=39;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		case 90:case 270:
			ang=38;
			if(Math.random()<0.5)
				ang=39;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		case 135:case 315:
			ang=38;
			if(Math.random()<0.5)
				ang=39;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		case 180:
			ang=38;
			if(Math.random()<0.5)
				ang=39;
			if(right)
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			if(left)
				getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			break;
		default:
			Log.v("my", "unghi mort:"+(int)angle);
			return;
		}
		int frames[]={ang,ang,ang};
		getAnim().animate(fd,frames,false,new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// Cleared so that walkBack is not skipped by its guard.
				walk=-1;
				walkBack();
			}
		});
		soundManager.playHulkHit();
	}

	@Override
	public void dieTornado() {
		// Uses the base smash death and the same 1500 ms fall and random mirroring as dieSmash.
		super.dieSmash();
		soundManager.playDeadZombie();
		soundManager.playDeadHulk();
		int sp=150;
		long []fd=new long[]{sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		int []frames=new int[]{8,9,10,11,12,13,14,15,16,16};
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
		if(Math.random()<0.5)
		setScaleX(-Math.abs(getScaleX()));
		getAnim().animate(fd,frames,false);
		
	}

	@Override
	public void dieSwipe(float angle) {
		// Unlike dieSmash, the inner sprite's walk mirror is kept; 250 ms frames make the fall
		// last 2500 ms.
		super.dieSwipe(angle);
		soundManager.playDeadZombie();
		soundManager.playDeadHulk();
		int sp=250;
		long []fd=new long[]{sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		if(Math.random()<0.5)
			setScaleX(-Math.abs(getScaleX()));
		getAnim().animate(fd,new int[]{8,9,10,11,12,13,14,15,16,16},false);
	}

}
