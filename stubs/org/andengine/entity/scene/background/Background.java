/* Stand-in for AndEngine GLES2: a plain colour background (kept, not drawn). */
package org.andengine.entity.scene.background;

public class Background implements IBackground {
	private final float mRed, mGreen, mBlue;

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public float getRed() { return this.mRed; }
	public float getGreen() { return this.mGreen; }
	public float getBlue() { return this.mBlue; }
}
