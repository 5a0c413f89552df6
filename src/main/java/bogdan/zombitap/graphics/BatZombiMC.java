/*
 * Draws and animates a bat-type zombie on top of the shared ZombiMC behaviour, adding a shadow
 * sprite and a hidden death animation. walkFront and walkBack start a looping 13-step walk cycle
 * whose frame time comes from speed, mirror it half the time, and count completed cycles to play a
 * growl after a random 1 to 7 loops. The walk field stops an already running cycle from being
 * restarted; front and back both store 0, so whichever runs first keeps playing until a side walk
 * changes the value. Side walks only record direction, and jumps and swipes do nothing. dieSmash
 * swaps the walk animation for a one-shot death animation, dieTornado reuses it, and dieSwipe
 * defers to the base and hides the shadow.
 */
package bogdan.zombitap.graphics;

import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.zombi.BatZombi;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class BatZombiMC extends ZombiMC {

	/**
	 * Direction state: -1 none yet, 0 front or back, 1 left, 2 right. Starting at -1 lets the
	 * first walk call begin an animation.
	 */
	private int walk=-1;
	private Sprite umbra;
	private AnimatedSprite die;
	private float speed;
	private DefaultSoundManager soundManager = GameApplication.getInstance().getSoundManager();
	private Random r = new Random();
	
	/**
	 * Walk cycles counted since the last growl; compared with no.
	 */
	private int growl_zombie=0;
	/**
	 * nextInt(7) gives 0..6, so a growl comes after 1 to 7 cycles.
	 */
	int no = r.nextInt(7)+1;
	
	public BatZombiMC(float speed, int version) {
		super(ZombiTapApplication.getInstance_2().getResourceLoader().getZombiTexture(version),
			  ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnGround(),
			  ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnAir(),
			  ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		hitZone(BatZombi.RADIUS,0,-105);
		getAnim().setPosition(-130,-253);

		this.speed=speed;
		
		umbra = new Sprite(0,0,ZombiTapApplication.getInstance_2().getResourceLoader().getUmbra(),ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		// The shadow is centred horizontally on the origin and raised by 30% of its width.
		umbra.setPosition(-umbra.getWidthScaled()*0.5f,-umbra.getWidthScaled()*0.3f);
		attachChild(umbra);
		// The death sprite is built now but stays hidden on tile 0 until dieSmash shows it.
		die = new AnimatedSprite(0,0,ZombiTapApplication.getInstance_2().getResourceLoader().getZombieBatDie(),ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		
		die.setPosition(-die.getWidthScaled()*0.5f,-die.getWidthScaled()*0.8f);
		attachChild(die);
		die.setVisible(false);
		die.setCurrentTileIndex(0);
	}

	@Override
	public void walkFront() {
		if (walk!=0){
			walk=0;
			
			// Milliseconds per step, truncated. For example, speed 2 gives 30 ms, so one 13-step
			// cycle lasts 390 ms.
			long onit = (long)(  60f/(float)speed);
			
			long fd[] = new long[]{onit,onit,onit,onit,onit,onit,onit, onit,onit,onit,onit,onit, onit};
			// Entries are positions in the tiled texture. Most tiles appear twice, giving a
			// 13-step cycle over tiles 0 to 6.
			int  frames[] = new int[] {0,0,1,1,2,2,3,4,4,5,5,6,6};
			if (Math.random()<0.5)
			{
				// Only a negative scale is ever set, so once mirrored the sprite stays mirrored in
				// later calls. The x shift of half the scaled width moves the flipped image back
				// over the zombie.
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
				getAnim().setPosition(getAnim().getWidthScaled()*0.5f,getAnim().getY());
			}
			
			getAnim().animate(fd,frames,true, new AnimatedSprite.IAnimationListener(){
	
				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {			
				}
	
				@Override
				public void onAnimationFrameChanged(
						AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
						int pNewFrameIndex) {
					// Indices here are positions in the frames sequence. The 0-to-1 step happens
					// once per cycle, so this counts loops.
					if (pOldFrameIndex == 0 && pNewFrameIndex ==1) growl_zombie++;
					if (growl_zombie==no) {
						growl_zombie=0;
						soundManager.playZombieGrowl();
						// After each growl a new target of 1 to 7 cycles is drawn.
						r = new Random();
						no = r.nextInt(7)+1;
					}
					
				}
	
				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount, int pInitialLoopCount) {
				}
	
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
						int pInitialLoopCount) {
					
					
				}
			});
		}
	}

	@Override
	public void walkBack() {
		if (walk!=0){
			walk=0;
			long onit = (long)(  60f/(float)speed);
			long fd[] = new long[]{onit,onit,onit,onit,onit,onit,onit, onit,onit,onit,onit,onit, onit};
			// The back cycle uses tiles 7 to 13 in the same pairing as the front cycle.
			int  frames[] = new int[]{7,7,8,8,9,9,10,11,11,12,12,13, 13};
			
			if (Math.random()<0.5)
			{
				getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
				getAnim().setPosition(getAnim().getWidthScaled()*0.5f,getAnim().getY());
			}
			
			getAnim().animate(fd,frames,true, new AnimatedSprite.IAnimationListener(){
	
				@Override
				public void onAnimationFinished(
						AnimatedSprite pAnimatedSprite) {
					pAnimatedSprite.setVisible(false);
				}
	
				@Override
				public void onAnimationFrameChanged(
						AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
						int pNewFrameIndex) {
					// On the walk back, a loop is counted on the step from sequence index 11 to
					// 12.
					if (pOldFrameIndex == 11 && pNewFrameIndex ==12) growl_zombie++;
					if (growl_zombie==no) {
						growl_zombie=0;
						soundManager.playZombieGrowl();
						r = new Random();
						no = r.nextInt(7)+1;
					}
				}
	
				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount, int pInitialLoopCount) {
					
				}
	
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
						int pInitialLoopCount) {
					
				}
			});
		}
	}

	@Override
	public void walkLeft() {
		
		// Only the state changes. The current walk animation keeps running, and the next walkFront
		// or walkBack will start a fresh cycle.
		if (walk!=1){
			walk=1;
		}
	}


	@Override
	public void jump() {
		
	}

	@Override
	public void walkRight() {
		if (walk!=2){
			walk=2;
		}
	}

	@Override
	public void jumpBack() {
		
	}

	@Override
	public void SwipeFront(float pitch,boolean jumped,boolean slided) {
		
	}

	@Override
	public void SwipeBack(float pitch,boolean jumped, boolean slided) {
		
	}
	
	private void walkSide()
	{
	}

	@Override
	public void dieSmash() {
		super.dieSmash();
		
		// The base death runs first; then the shadow and walk sprite are hidden and the separate
		// death sprite takes their place.
		soundManager.playDeadZombie();

		umbra.setVisible(false);
		getAnim().setVisible(false);
		die.setVisible(true);
		// Plays each death tile once at 200 ms. The sprite hides itself at the end, so no zombie
		// image remains.
		die.animate(200, false, new AnimatedSprite.IAnimationListener(){
			@Override
			public void onAnimationFinished(
					AnimatedSprite pAnimatedSprite) {
				pAnimatedSprite.setVisible(false);
				
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				
			}

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				
			}});
	}

	@Override
	public void dieTornado() {	
		// A tornado death looks and sounds the same as a smash.
		dieSmash();
	}
	
	@Override
	public void dieSwipe(float pitch) {	
		super.dieSwipe(pitch);
		// The death sprite stays hidden here; only the base swipe death is shown, without the
		// shadow.
		umbra.setVisible(false);
	}

}
