// Stand-in for AndEngine's FontFactory: fonts from asset files through Typeface.createFromAsset (fails as on a device), measured with the file's glyphs.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;

/**
 * Unlike the engine, it reads the asset again as TrueType for measuring; an unreadable or
 * unparsable file throws IllegalStateException.
 */
public final class FontFactory {
	private static String sAssetBasePath = "";

	private FontFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			sAssetBasePath = pAssetBasePath;
		} else {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be lenght zero.");
		}
	}

	public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final Font font = new Font(pFontManager, pTexture, Typeface.createFromAsset(pAssetManager, sAssetBasePath + pAssetPath), pSize, pAntiAlias, pColor);
		try (InputStream in = pAssetManager.open(sAssetBasePath + pAssetPath)) {
			font.mGlyphs = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in).deriveFont(pSize);
		} catch (final IOException | FontFormatException e) {
			throw new IllegalStateException("Can't read the font file " + pAssetPath, e);
		}
		return font;
	}
}
