/*
 * Shows a blob enemy whose animation texture is the blob explosion, whatever speed and version are
 * passed in. A walkFront or walkBack call plays the whole explosion strip once. When that
 * finishes, it loops a still two-step sequence on tile 6, and every step change adds a BlobAbility
 * at the blob's current _x,_y to the engine. Side walks only mirror the entity. dieTornado plays
 * tiles 12 to 21 once, with a random mirror. The walk field keeps each state's animation from
 * being restarted on repeated calls.
 */
package bogdan.zombitap.graphics;

import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.abilities.BlobAbility;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class BlobMC extends ZombiMC {

	/**
	 * Direction state as in the other zombies: -1 none, 0 front or back, 1 left, 2 right.
	 */
	private int walk=-1;
	private float speed;
	private DefaultSoundManager soundManager = GameApplication.getInstance().getSoundManager();
	private Random r = new Random();
	
	private int growl_zombie=0;
	int no = r.nextInt(7)+1;
	
	public BlobMC(float speed, int version) {
		super(ZombiTapApplication.getInstance_2().getResourceLoader().getBlobExplosion(),
		ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnGround(),
		ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnAir(),
		ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		hitZone(45,0,-30);
		getAnim().setPosition(-77,-83);

		// The speed argument is discarded; the blob does not walk.
		this.speed=0;
		// Shows the first tile as a still pose until a walk call starts the explosion.
		getAnim().setCurrentTileIndex(0);
	}

	@Override
	public void walkFront() {
		if (walk!=0){
			walk=0;
			// Both entries show tile 6, so the image stays still. The two-step loop exists to fire
			// a frame-change callback every 150 ms.
			final long fd[] = new long[]{150L,150L};
			int frames[] = new int[]{6,6};
			
			// animate with a single duration steps through every tile of the texture once, at 150
			// ms each.
			getAnim().animate(150L,false, new AnimatedSprite.IAnimationListener(){

				@Override
				public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
					// The ability loop is chained inside onAnimationFinished so that it begins
					// only after the explosion strip completes.
					getAnim().animate(fd, frames, true, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {
							
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
							// The callback fires on each step change, including the wrap from the
							// second entry back to the first. That adds a new ability about every
							// 150 ms for as long as the loop runs.
							gEng.abilities.add(new BlobAbility(_x, _y));
							
						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {		
						}

						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {
							
						}
					});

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
					
					
				}
			});
		}
	}

	@Override
	public void walkBack() {
		if (walk!=0){
			// walkBack stores the same 0 as walkFront, so calling one after the other returns at
			// once and keeps the running sequence.
			walk=0;
			final long fd[] = new long[]{150L,150L};
			int frames[] = new int[]{6,6};
			
			getAnim().animate(150L,false, new AnimatedSprite.IAnimationListener(){

				@Override
				public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
					getAnim().animate(fd, frames, true, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {
							
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
							gEng.abilities.add(new BlobAbility(_x, _y));
							
						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {		
						}

						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {
							
						}
					});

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
					
				}
			});
		}
	}


	@Override
	public void walkLeft() {
		if (walk!=1){
			walk=1;
			// Left restores a positive scale on the whole entity, not just the animation, undoing
			// a flip from walkRight.
			setScaleX(Math.abs(getScaleX()));
			walkSide();
		}
	}


	@Override
	public void jump() {
		
	}

	@Override
	public void walkRight() {
		if (walk!=2){
			walk=2;
			setScaleX(-Math.abs(getScaleX()));
			// The animation is shifted left by 70% of its scaled width to sit over the mirrored
			// entity. For example, a 150-wide animation moves to x = -105.
			getAnim().setPosition(-getAnim().getWidthScaled()*0.7f,getAnim().getY());
			walkSide();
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
	}

	@Override
	public void dieTornado() {	
		// The base smash is called directly, then the tornado-specific strip of tiles 12 to 21
		// plays once at 150 ms per tile.
		super.dieSmash();
		int sp = 150;
		long[] fd = new long[]{sp,sp,sp,sp,sp,sp,sp, sp,sp,sp};
		int[] frames = new int[]{12,13, 14, 15, 16, 17, 18, 19, 20, 21};
		// Only the animation's scale is reset to positive. The entity is mirrored on a coin flip,
		// and an earlier walkRight flip is left in place otherwise.
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
		if (Math.random()<0.5)
		{
			setScaleX(-Math.abs(getScaleX()));
		}
		soundManager.playDeadZombie();
		// Same offset as walkRight, applied whether or not the entity was mirrored.
		getAnim().setPosition(-getAnim().getWidthScaled()*0.7f,getAnim().getY());
		getAnim().animate(fd, frames, false);
	}
	
	@Override
	public void dieSwipe(float pitch) {	
		// A swipe death adds nothing to the base behaviour.
		super.dieSwipe(pitch);
	}

}
