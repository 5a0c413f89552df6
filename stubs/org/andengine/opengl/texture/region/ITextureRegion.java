// Stand-in for AndEngine's ITextureRegion: a region's size, plus the stand-in extra getAssetName().
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	ITexture getTexture();

	float getWidth();

	float getHeight();

	/** Stand-in extra: asset path of the region's image (base path + file name), or null if not from an asset. */
	String getAssetName();
}
