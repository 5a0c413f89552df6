// Stand-in for AndEngine's Color: mutable RGBA in 0..1 with the packed form the engine uses.
package org.andengine.util.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0, 1);
	public static final Color RED = new Color(1, 0, 0, 1);
	public static final Color GREEN = new Color(0, 1, 0, 1);
	public static final Color YELLOW = new Color(1, 1, 0, 1);
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	private float mRed, mGreen, mBlue, mAlpha;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pGreen, pBlue, 1);
	}

	public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
		this.mAlpha = pAlpha;
	}

	public float getRed() { return this.mRed; }
	public float getGreen() { return this.mGreen; }
	public float getBlue() { return this.mBlue; }
	public float getAlpha() { return this.mAlpha; }

	public void set(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	/** ABGR bytes packed into an int, read as a float (lowest exponent bit cleared, as the engine does). */
	public float getABGRPackedFloat() {
		final int packed = (Math.round(this.mAlpha * 255) << 24) | (Math.round(this.mBlue * 255) << 16)
				| (Math.round(this.mGreen * 255) << 8) | Math.round(this.mRed * 255);
		return Float.intBitsToFloat(packed & 0xFEFFFFFF);
	}
}
