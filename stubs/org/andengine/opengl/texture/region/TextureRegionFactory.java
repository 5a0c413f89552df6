// Stand-in for AndEngine's TextureRegionFactory: a region covering a whole texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.bitmap.BitmapTexture;

public final class TextureRegionFactory {
	private TextureRegionFactory() {
	}

	public static TextureRegion extractFromTexture(final ITexture pTexture) {
		// Only a BitmapTexture gives an asset name; other textures give null.
		final String assetName = pTexture instanceof BitmapTexture ? ((BitmapTexture) pTexture).getAssetName() : null;
		return new TextureRegion(pTexture, pTexture.getWidth(), pTexture.getHeight(), assetName);
	}
}
