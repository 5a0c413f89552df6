// Stand-in for AndEngine's RenderTexture: a sized texture; nothing renders, so init/begin/end/destroy do nothing.
package org.andengine.opengl.texture.render;

import org.andengine.opengl.texture.PixelFormat;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class RenderTexture extends Texture {
	private final int mWidth;
	private final int mHeight;

	public RenderTexture(final TextureManager pTextureManager, final int pWidth, final int pHeight, final PixelFormat pPixelFormat) {
		// The pixel format argument is dropped here, while AndEngine's texture keeps it and
		// reports it through getPixelFormat().
		super(pTextureManager, TextureOptions.BILINEAR);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	public void init(final GLState pGLState) {
	}

	public void begin(final GLState pGLState, final boolean pFlipped, final boolean pClear, final Color pClearColor) {
	}

	public void end(final GLState pGLState) {
	}

	public void destroy(final GLState pGLState) {
	}
}
