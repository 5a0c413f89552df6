/* Stand-in for AndEngine GLES2: a tiled sprite that steps through frames as the entity is updated, telling a listener. */
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	public static final int LOOP_CONTINUOUSLY = -1;

	private boolean mAnimationRunning;
	private boolean mAnimationStartedFired;
	private long[] mFrameDurations;
	private int[] mFrames; // tile per frame, or null for mFirstTile + frame
	private int mFirstTile;
	private int mLoopCount, mRemainingLoopCount;
	private int mCurrentFrame;
	private float mFrameProgress; // seconds spent in the current frame
	private int mGeneration; // changes whenever an animation is started or stopped, also from a listener
	private IAnimationListener mListener;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.animate(pFrameDurationEach, pLoop, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pListener) {
		final long[] durations = new long[this.getTileCount()];
		Arrays.fill(durations, pFrameDurationEach);
		this.start(durations, null, 0, pLoop, pListener);
	}

	public void animate(final long[] pFrameDurations) {
		this.start(pFrameDurations, null, 0, true, null);
	}

	public void animate(final long[] pFrameDurations, final boolean pLoop) {
		this.start(pFrameDurations, null, 0, pLoop, null);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		this.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop, null);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop, final IAnimationListener pListener) {
		if (pLastTileIndex - pFirstTileIndex + 1 != pFrameDurations.length) {
			throw new IllegalArgumentException("pFrameDurations does not equal pLastTileIndex - pFirstTileIndex + 1!");
		}
		this.start(pFrameDurations, null, pFirstTileIndex, pLoop, pListener);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop) {
		this.animate(pFrameDurations, pFrames, pLoop, null);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop, final IAnimationListener pListener) {
		if (pFrames.length != pFrameDurations.length) {
			throw new IllegalArgumentException("pFrameDurations must have the same length as pFrames!");
		}
		this.start(pFrameDurations, pFrames, 0, pLoop, pListener);
	}

	/** Freezes on the tile shown now. */
	public void stopAnimation() {
		this.mAnimationRunning = false;
		this.mGeneration++;
	}

	public void stopAnimation(final int pTileIndex) {
		this.stopAnimation();
		this.setCurrentTileIndex(pTileIndex);
	}

	private void start(final long[] pFrameDurations, final int[] pFrames, final int pFirstTile, final boolean pLoop, final IAnimationListener pListener) {
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mFirstTile = pFirstTile;
		this.mLoopCount = pLoop ? LOOP_CONTINUOUSLY : 0;
		this.mRemainingLoopCount = this.mLoopCount;
		this.mListener = pListener;
		this.mCurrentFrame = 0;
		this.mFrameProgress = 0;
		this.mAnimationStartedFired = false;
		this.mAnimationRunning = true;
		this.mGeneration++;
		this.setCurrentTileIndex(this.tileOf(0));
	}

	private int tileOf(final int pFrame) {
		return this.mFrames != null ? this.mFrames[pFrame] : this.mFirstTile + pFrame;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		final int generation = this.mGeneration;
		final IAnimationListener listener = this.mListener;
		if (!this.mAnimationStartedFired) {
			this.mAnimationStartedFired = true;
			if (listener != null) {
				listener.onAnimationStarted(this, this.mLoopCount);
				if (generation != this.mGeneration) {
					return;
				}
			}
		}
		final int frameCount = this.mFrameDurations.length;
		this.mFrameProgress += pSecondsElapsed;
		int steps = 0;
		// Walks one frame at a time and tells the listener of each frame passed, but takes at most
		// 10 * frameCount + 1 steps per update and leaves the remaining time in mFrameProgress for
		// later updates; the engine's sprite has no such cap. For example, 4 frames of 100 ms and
		// a 5 s update stop after 41 steps, with about 0.9 s left over.
		while (frameCount > 0 && this.mFrameProgress >= this.mFrameDurations[this.mCurrentFrame] / 1000f && steps++ <= 10 * frameCount) {
			this.mFrameProgress -= this.mFrameDurations[this.mCurrentFrame] / 1000f;
			final int oldFrame = this.mCurrentFrame;
			int newFrame = oldFrame + 1;
			if (newFrame == frameCount) {
				if (this.mLoopCount != LOOP_CONTINUOUSLY && this.mRemainingLoopCount == 0) {
					this.mAnimationRunning = false;
					if (listener != null) {
						listener.onAnimationFinished(this);
					}
					return;
				}
				if (this.mLoopCount != LOOP_CONTINUOUSLY) {
					this.mRemainingLoopCount--;
				}
				if (listener != null) {
					listener.onAnimationLoopFinished(this, this.mRemainingLoopCount, this.mLoopCount);
					if (generation != this.mGeneration) {
						return;
					}
				}
				newFrame = 0;
			}
			this.mCurrentFrame = newFrame;
			this.setCurrentTileIndex(this.tileOf(newFrame));
			if (listener != null) {
				listener.onAnimationFrameChanged(this, oldFrame, newFrame);
				if (generation != this.mGeneration) {
					return;
				}
			}
		}
	}

	public static interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		/** Frame positions within the animation, not tile numbers. */
		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		/** After every pass of a looping animation. */
		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		/** After the last frame of a non-looping animation has had its time; the last tile stays shown. */
		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
