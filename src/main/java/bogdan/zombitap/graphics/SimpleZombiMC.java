/*
 * Drives one zombie's body animation on top of the layers that ZombiMC builds: walking in four
 * directions, plus three death variants. The walk methods pick frame sequences from one tiled
 * texture. They mirror the body sprite either at random or by direction, then start a looping
 * animation. Its listener counts passes and plays a growl after a random number of them. The walk
 * field records the current walk sequence, so repeated calls do not restart it. The death methods
 * first let ZombiMC reveal blood, then play a one-shot sequence and the death sound.
 */
package bogdan.zombitap.graphics;

import android.util.Log;

import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.zombi.SimpleZombi;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class SimpleZombiMC extends ZombiMC {

	/**
	 * Divisor for the front and back frame time, so a larger speed gives shorter frames.
	 */
	private float speed;
	/**
	 * Last walk sequence started: -1 means none yet, 0 front or back, 1 left, 2 right. Each walk
	 * method returns early when this already matches, so calling it every tick keeps the running
	 * animation.
	 */
	private int walk = -1;
	/**
	 * Growl counter, shared by all three walk listeners, so a partial count carries over when the
	 * direction changes.
	 */
	private int growl_zombie=0;
	private Random random = new Random();
	/**
	 * Number of counted passes before a growl, from 1 to 7 inclusive.
	 */
	int growlThreshold = random.nextInt(7) + 1;
	private DefaultSoundManager soundManager = GameApplication.getInstance().getSoundManager();
	@SuppressWarnings("deprecation")
	public SimpleZombiMC(float speed, int id) {
		super(ZombiTapApplication.getInstance_2().getResourceLoader().getZombiTexture(id),
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnGround(), 
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnAir(),
				ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		// Hit square of side 2*RADIUS, centred 30 units above the entity origin. The body sprite
		// is offset to (-77,-83), and walkLeft restores this same offset.
		hitZone(SimpleZombi.RADIUS, 0, -30);
		getAnim().setPosition(-77, -83);
		this.speed = speed;
	}

	@Override
	public void walkFront() {
		if (walk == 0)
			return;

		walk = 0;

		// Per-frame time in ms for all 22 frames. For example, speed 0.5 gives 80 ms and speed 2
		// gives 20 ms; the cast truncates, so speed 3 gives 13.
		long onit = (long) (40 / speed);
		final long spd[] = new long[] { onit, onit, onit, onit, onit, onit,
				onit, onit, onit, onit, onit, onit, onit, onit, onit, onit,
				onit, onit, onit, onit, onit, onit };
		// Tile indices, mostly doubled so each pose lasts two frame times. The spd and frames
		// arrays must have the same length.
		final int frames[] = new int[] { 0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6,
				7, 7, 8, 8, 9, 10, 10, 11, 11 };

		// Half the time the body is mirrored, and its x position moves to a quarter of its scaled
		// width in place of the -77 offset.
		if (Math.random() < .5) {
			getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			getAnim().setPosition(getAnim().getWidthScaled() * .25f,
					getAnim().getY());
		}

		getAnim().animate(spd, frames, true, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				// Counts each change from listener frame index 0 to 1. When the count reaches the
				// threshold, say 3, the third such change plays a growl, zeroes the count and
				// draws a new threshold.
				if (pOldFrameIndex == 0 && pNewFrameIndex == 1) {
					growl_zombie++;
				}
				if (growl_zombie == growlThreshold) {
					growl_zombie = 0;
					soundManager.playZombieGrowl();
					random = new Random();
					growlThreshold = random.nextInt(7) + 1;
				}
			}

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				pAnimatedSprite.setVisible(false);
			}
		});

	}

	@Override
	public void walkBack() {
		if (walk == 0)
			return;

		walk = 0;

		long onit = (long) (40 / speed);
		final long spd[] = new long[] { onit, onit, onit, onit, onit, onit,
				onit, onit, onit, onit, onit, onit, onit, onit, onit, onit,
				onit, onit, onit };
		// Back-walk tiles run 64 to 69 and then back down to 65, so the loop returns toward 64
		// rather than jumping from 69.
		final int frames[] = new int[] { 64, 64, 65, 65, 66, 66, 67, 68, 68,
				69, 69, 68, 68, 67, 67, 66, 66, 65, 65 };

		if (Math.random() < .5) {
			getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
			getAnim().setPosition(getAnim().getWidthScaled() * .25f,
					getAnim().getY());
		}

		getAnim().animate(spd, frames, true, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				if (pOldFrameIndex == 0 && pNewFrameIndex == 1) {
					growl_zombie++;
				}
				if (growl_zombie == growlThreshold) {
					growl_zombie = 0;
					soundManager.playZombieGrowl();
					random = new Random();
					growlThreshold = random.nextInt(7) + 1;
				}
			}

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				pAnimatedSprite.setVisible(false);
			}
		});

	}

	@Override
	public void walkLeft() {
		if (walk == 1)
			return;

		walk = 1;
		// Clears any mirroring of the whole entity, then unmirrors the body and restores the
		// constructor offset.
		setScaleX(Math.abs(getScaleX()));
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
		getAnim().setPosition(-77, -83);
		walkSide();

	}

	@Override
	public void walkRight() {
		if (walk == 2)
			return;

		walk = 2;
		setScaleX(Math.abs(getScaleX()));
		// Right uses the left sequence, with the body sprite mirrored and shifted the same way as
		// the random flip in walkFront.
		getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
		getAnim().setPosition(getAnim().getWidthScaled() * .25f,
				getAnim().getY());
		walkSide();

	}

	private void walkSide() {
		// Side walk uses a fixed 150 ms per frame regardless of speed; with 12 tiles, one loop
		// takes 1.8 s.
		int sp = 150;
		final long spd[] = new long[] { sp, sp, sp, sp, sp, sp, sp, sp, sp,
				sp, sp, sp };
		final int frames[] = new int[] { 52, 53, 54, 55, 56, 57, 58, 59, 60,
				61, 62, 63 };

		getAnim().animate(spd, frames, true, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				if (pOldFrameIndex == 0 && pNewFrameIndex == 1) {
					growl_zombie++;
				}
				if (growl_zombie == growlThreshold) {
					growl_zombie = 0;
					soundManager.playZombieGrowl();
					random = new Random();
					growlThreshold = random.nextInt(7) + 1;
				}
			}

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				pAnimatedSprite.setVisible(false);
			}

		});

	}

	@Override
	public void jump() {
	}

	@Override
	public void jumpBack() {
	}

	@Override
	public void SwipeFront(float pAlpha, boolean up, boolean right) {
	}

	@Override
	public void SwipeBack(float pAlpha, boolean up, boolean right) {
	}

	@Override
	public void dieSmash() {
		// ZombiMC shows both blood layers first. The body is then unmirrored and the whole entity
		// is mirrored half the time, so any flip from walking is not kept.
		super.dieSmash();

		final int sp = 150;
		final long spd[] = new long[] { sp, sp, sp, sp, sp, sp, sp, sp, sp, sp };
		final int frames[] = new int[] { 12, 13, 14, 15, 16, 17, 18, 19, 20,
				21 };
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));

		if (Math.random() < .5) {
			setScaleX(-Math.abs(getScaleX()));
		}
		soundManager.playDeadZombie();
		getAnim().setPosition(-getAnim().getWidthScaled() * .7f, getAnim().getY());
		getAnim().animate(spd, frames, false);
		
		
	}

	@Override
	public void dieTornado() {
		// Uses the same steps as dieSmash, including its blood handling.
		super.dieSmash();

		final int sp = 150;
		final long spd[] = new long[] { sp, sp, sp, sp, sp, sp, sp, sp, sp, sp };
		final int frames[] = new int[] { 12, 13, 14, 15, 16, 17, 18, 19, 20,
				21 };
		getAnim().setScaleX(Math.abs(getAnim().getScaleX()));

		if (Math.random() < .5) {
			setScaleX(-Math.abs(getScaleX()));
		}
		soundManager.playDeadZombie();
		getAnim().setPosition(-getAnim().getWidthScaled() * .7f, getAnim().getY());
		getAnim().animate(spd, frames, false);
		
	}
	
	@Override
	public void dieSwipe(float rad) {
		super.dieSwipe(rad);

		// The cast truncates toward zero and the value is treated as degrees. For example, 100
		// snaps to 90, and 350 rounds up to 360, hence case 360. -30 normalises to 330 and snaps
		// to 315. Below -360 the remainder stays negative: -400 gives -45 and falls to default.
		int angle = (int) rad;
		// snap the angle to the nearest multiple of 45 degrees
		int two45 = Math.round(((angle + 360) % 360) / 45f) * 45;

		int sp = 150;
		long spd[] = new long[] { sp, sp, sp, sp, sp, sp, sp, sp, sp, sp };
		int frames[] = null;
		// Opposite directions share a case. Angles 0 and 180 use the same tiles 22-31; 0 mirrors
		// the whole entity and 180 keeps its current scale.
		switch (two45) {
		case 0:
		case 360:
			setScaleX(-Math.abs(getScaleX()));
			frames = new int[] { 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 };
			break;
		// 45/225 and 135/315 share tiles 42-51 and differ only in whether the entity is mirrored.
		case 45:
		case 225:
			frames = new int[] { 42, 43, 44, 45, 46, 47, 48, 49, 50, 51 };
			setScaleX(-Math.abs(getScaleX()));
			getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			getAnim().setPosition(-getAnim().getWidthScaled() * .7f, getAnim().getY());
			break;
		case 90:
		case 270:
			frames = new int[] { 32, 33, 34, 35, 36, 37, 38, 39, 40, 41 };
			getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			if (Math.random() < .5) {
				setScaleX(-Math.abs(getScaleX()));
			}

			getAnim().setPosition(-getAnim().getWidthScaled() * .7f, getAnim().getY());
			break;
		case 135:
		case 315:
			frames = new int[] { 42, 43, 44, 45, 46, 47, 48, 49, 50, 51 };
			setScaleX(Math.abs(getScaleX()));
			getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
			getAnim().setPosition(-getAnim().getWidthScaled() * .7f, getAnim().getY());
			break;
		case 180:
			frames = new int[] { 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 };
			break;
		// An unmatched angle logs and returns after super.dieSwipe has already shown the blood,
		// with no sound and no body animation.
		default:
			Log.v("my", "unghi mort:" + two45);
			return;
		}
		soundManager.playDeadZombie();
		getAnim().animate(spd, frames, false);
	}
}
