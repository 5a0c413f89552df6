// Stand-in for AndEngine's TextureManager: textures load themselves at once here, so it holds nothing.
package org.andengine.opengl.texture;

public class TextureManager {
	public TextureManager() {
	}
}
