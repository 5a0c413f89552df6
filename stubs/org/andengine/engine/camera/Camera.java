/* Stand-in for AndEngine GLES2: the visible rectangle of the scene plus an optional HUD (ticked with the camera). */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
	protected float mXMin, mXMax, mYMin, mYMax;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mXMax = pX + pWidth;
		this.mYMin = pY;
		this.mYMax = pY + pHeight;
	}

	public float getXMin() { return this.mXMin; }
	public float getXMax() { return this.mXMax; }
	public float getYMin() { return this.mYMin; }
	public float getYMax() { return this.mYMax; }
	public float getWidth() { return this.mXMax - this.mXMin; }
	public float getHeight() { return this.mYMax - this.mYMin; }
	public float getCenterX() { return (this.mXMin + this.mXMax) * 0.5f; }
	public float getCenterY() { return (this.mYMin + this.mYMax) * 0.5f; }

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - this.getCenterX();
		final float dY = pCenterY - this.getCenterY();
		this.mXMin += dX;
		this.mXMax += dX;
		this.mYMin += dY;
		this.mYMax += dY;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	/**
	 * Only stores the HUD, unlike AndEngine's setHUD, which also hands the HUD this camera.
	 */
	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	public boolean hasHUD() {
		return this.mHUD != null;
	}

	/** Called by the engine once per frame, after the scene. */
	public void onUpdate(final float pSecondsElapsed) {
		final HUD hud = this.mHUD;
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
	}
}
