// Stand-in for AndEngine's BitmapTextureFormat (pixel format of bitmap textures; no effect without GL).
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
	RGBA_4444, RGBA_8888
}
