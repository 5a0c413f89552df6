// Stand-in for AndEngine's Font: made from a loaded Typeface; text is measured with the glyph advances of its font file (no glyph rendering).
package org.andengine.opengl.font;

import android.graphics.Typeface;

import java.awt.font.FontRenderContext;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
	/** Line height, and the average advance of a glyph of a font given without its file, in units of the font size. */
	private static final float CHAR_WIDTH_FACTOR = 0.6f;
	private static final float LINE_HEIGHT_FACTOR = 1.2f;
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private final ITexture mTexture;
	private final float mSize;
	/** The font file's glyphs at this size (set by FontFactory), or null. */
	java.awt.Font mGlyphs;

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
		if (this.mGlyphs == null) {
			return pLine.length() * this.mSize * CHAR_WIDTH_FACTOR;
		}
		return (float) this.mGlyphs.getStringBounds(pLine.toString(), FRC).getWidth();
	}

	public void load() {
		this.mTexture.load();
	}

	public void unload() {
		this.mTexture.unload();
	}
}
