// Stand-in for AndEngine's ITiledTextureRegion: getWidth()/getHeight() give one tile's size.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();
}
