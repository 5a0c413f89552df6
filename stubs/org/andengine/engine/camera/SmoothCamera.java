/* Stand-in for AndEngine GLES2: setCenter moves the bounded view towards the target at most at the max velocities per frame; setCenterDirect jumps. Zoom is not modelled. */
package org.andengine.engine.camera;

public class SmoothCamera extends BoundCamera {
	private final float mMaxVelocityX, mMaxVelocityY;
	private float mTargetCenterX, mTargetCenterY;

	/**
	 * pMaxZoomFactorChange is ignored, unlike AndEngine's SmoothCamera, which also eases the zoom
	 * factor towards its target at that rate per second.
	 */
	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mTargetCenterX = this.getCenterX();
		this.mTargetCenterY = this.getCenterY();
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.mTargetCenterX = this.getCenterX();
		this.mTargetCenterY = this.getCenterY();
	}

	@Override
	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		super.setBounds(pBoundsXMin, pBoundsYMin, pBoundsXMax, pBoundsYMax);
		this.mTargetCenterX = this.getCenterX();
		this.mTargetCenterY = this.getCenterY();
	}

	@Override
	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		super.setBoundsEnabled(pBoundsEnabled);
		this.mTargetCenterX = this.getCenterX();
		this.mTargetCenterY = this.getCenterY();
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		final float dX = step(this.mTargetCenterX - this.getCenterX(), this.mMaxVelocityX * pSecondsElapsed);
		final float dY = step(this.mTargetCenterY - this.getCenterY(), this.mMaxVelocityY * pSecondsElapsed);
		if (dX != 0 || dY != 0) {
			super.setCenter(this.getCenterX() + dX, this.getCenterY() + dY);
		}
	}

	private static float step(final float pDelta, final float pMax) {
		return Math.max(-pMax, Math.min(pMax, pDelta));
	}
}
