// Stand-in for AndEngine's IFont: metrics only (stand-in extras getLineHeight/measureText); no glyphs are drawn.
package org.andengine.opengl.font;

public interface IFont {
	float getLineHeight();

	/** Width in pixels of one line of text. */
	float measureText(CharSequence pLine);
}
