/* Stand-in for AndEngine GLES2: wrapping, wrap width, alignment and leading of a Text. */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	AutoWrap mAutoWrap;
	float mAutoWrapWidth;
	HorizontalAlign mHorizontalAlign;
	float mLeading;

	public TextOptions() {
		this(AutoWrap.NONE, 0, HorizontalAlign.LEFT);
	}

	public TextOptions(final AutoWrap pAutoWrap, final float pAutoWrapWidth, final HorizontalAlign pHorizontalAlign) {
		this.mAutoWrap = pAutoWrap;
		this.mAutoWrapWidth = pAutoWrapWidth;
		this.mHorizontalAlign = pHorizontalAlign;
	}

	public AutoWrap getAutoWrap() { return this.mAutoWrap; }
	public float getAutoWrapWidth() { return this.mAutoWrapWidth; }
	public HorizontalAlign getHorizontalAlign() { return this.mHorizontalAlign; }
	public float getLeading() { return this.mLeading; }
}
