// Stand-in for AndEngine's TextureOptions: the one filter preset the game passes.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();

	private TextureOptions() {
	}
}
