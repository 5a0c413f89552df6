// Stand-in for AndEngine's NullBitmapException: a texture source gave no bitmap when the texture loaded.
package org.andengine.opengl.texture.exception;

public class NullBitmapException extends RuntimeException {
	public NullBitmapException(final String pMessage) {
		super(pMessage);
	}
}
