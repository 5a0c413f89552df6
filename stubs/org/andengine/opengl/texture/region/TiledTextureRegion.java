// Stand-in for AndEngine's TiledTextureRegion: an image split into columns x rows equal tiles.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final int mTileCount;

	/** pWidth x pHeight is the whole image; each tile is pWidth / pTileColumns by pHeight / pTileRows (whole pixels). */
	public TiledTextureRegion(final ITexture pTexture, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows, final String pAssetName) {
		super(pTexture, pWidth / pTileColumns, pHeight / pTileRows, pAssetName);
		this.mTileCount = pTileColumns * pTileRows;
	}

	@Override
	public int getTileCount() {
		return this.mTileCount;
	}
}
