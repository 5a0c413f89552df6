// Stand-in for AndEngine's FontManager: fonts need no GL updates here, so it holds nothing.
package org.andengine.opengl.font;

public class FontManager {
	public FontManager() {
	}
}
