// Stand-in for AndEngine's Font: made from a loaded Typeface; metrics come from its size (no glyph rendering).
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
	/** Average advance of a glyph and line height, in units of the font size. */
	private static final float CHAR_WIDTH_FACTOR = 0.6f;
	private static final float LINE_HEIGHT_FACTOR = 1.2f;

	private final ITexture mTexture;
	private final float mSize;

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mTexture = pTexture;
		this.mSize = pSize;
	}

	@Override
	public float getLineHeight() {
		return this.mSize * LINE_HEIGHT_FACTOR;
	}

	@Override
	public float measureText(final CharSequence pLine) {
		return pLine.length() * this.mSize * CHAR_WIDTH_FACTOR;
	}

	public void load() {
		this.mTexture.load();
	}

	public void unload() {
		this.mTexture.unload();
	}
}
