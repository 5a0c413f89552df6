// Stand-in for AndEngine's ITexture: a texture's size and load state (no GL upload).
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();

	boolean isLoadedToHardware();

	void load();

	void unload();
}
