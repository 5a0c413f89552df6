// Stand-in for AndEngine's TextureRegion: a sized part of a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/**
 * Unlike AndEngine's TextureRegion, this stub keeps no x, y or UV coordinates, only texture, size
 * and asset name.
 */
public class TextureRegion implements ITextureRegion {
	private final ITexture mTexture;
	private final float mWidth;
	private final float mHeight;
	private final String mAssetName;

	public TextureRegion(final ITexture pTexture, final float pWidth, final float pHeight, final String pAssetName) {
		this.mTexture = pTexture;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mAssetName = pAssetName;
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public String getAssetName() {
		return this.mAssetName;
	}
}
