/* Stand-in for AndEngine GLES2: a shape with width and height (may be negative for mirroring); scale and rotation centres default to its middle. */
package org.andengine.entity.shape;

public abstract class RectangularShape extends Shape {
	protected float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mScaleCenterX = pWidth * 0.5f;
		this.mScaleCenterY = pHeight * 0.5f;
		this.mRotationCenterX = pWidth * 0.5f;
		this.mRotationCenterY = pHeight * 0.5f;
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }
	public void setWidth(final float pWidth) { this.mWidth = pWidth; }
	public void setHeight(final float pHeight) { this.mHeight = pHeight; }

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidthScaled() { return this.mWidth * this.mScaleX; }
	public float getHeightScaled() { return this.mHeight * this.mScaleY; }

	@Override
	public boolean contains(final float pX, final float pY) {
		return insideConvex(this.getSceneOutline(), pX, pY);
	}

	@Override
	protected float[] getSceneOutline() {
		return this.toScene(0, 0, this.mWidth, 0, this.mWidth, this.mHeight, 0, this.mHeight);
	}
}
