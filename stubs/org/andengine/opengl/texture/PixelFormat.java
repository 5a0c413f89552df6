// Stand-in for AndEngine's PixelFormat (render texture formats).
package org.andengine.opengl.texture;

public enum PixelFormat {
	RGBA_4444
}
