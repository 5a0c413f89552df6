/* Stand-in for AndEngine GLES2: a camera whose view is kept inside bounds while bounds are enabled. */
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
	protected boolean mBoundsEnabled;
	protected float mBoundsXMin, mBoundsXMax, mBoundsYMin, mBoundsYMax;

	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
		this.ensureInBounds();
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
		this.ensureInBounds();
	}

	public boolean isBoundsEnabled() {
		return this.mBoundsEnabled;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.ensureInBounds();
	}

	protected void ensureInBounds() {
		if (!this.mBoundsEnabled) {
			return;
		}
		super.setCenter(clamp(this.getCenterX(), this.mBoundsXMin, this.mBoundsXMax, this.getWidth()),
				clamp(this.getCenterY(), this.mBoundsYMin, this.mBoundsYMax, this.getHeight()));
	}

	/** The centre that keeps a view of the given size inside [min,max]; the bounds' middle when they are narrower. */
	private static float clamp(final float pCenter, final float pMin, final float pMax, final float pSize) {
		if (pMax - pMin < pSize) {
			return (pMin + pMax) * 0.5f;
		}
		return Math.max(pMin + pSize * 0.5f, Math.min(pMax - pSize * 0.5f, pCenter));
	}
}
