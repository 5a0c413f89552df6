// Stand-in for AndEngine's Texture: load() does at once what the GL upload would do (see subclasses) and marks state.
package org.andengine.opengl.texture;

import org.andengine.opengl.util.GLState;

public abstract class Texture implements ITexture {
	protected final TextureManager mTextureManager;
	protected final TextureOptions mTextureOptions;
	protected boolean mLoadedToHardware;

	public Texture(final TextureManager pTextureManager, final TextureOptions pTextureOptions) {
		this.mTextureManager = pTextureManager;
		this.mTextureOptions = pTextureOptions;
	}

	@Override
	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	/** A loaded texture is not loaded again, as the engine's TextureManager skips managed textures. */
	@Override
	public void load() {
		if (!this.mLoadedToHardware) {
			this.writeTextureToHardware();
			this.mLoadedToHardware = true;
		}
	}

	@Override
	public void unload() {
		this.mLoadedToHardware = false;
	}

	protected void writeTextureToHardware() {
	}

	public void bind(final GLState pGLState, final int pGLActiveTexture) {
	}
}
