/* Stand-in for AndEngine GLES2: render options (nothing is rendered, values are only kept). */
package org.andengine.engine.options;

public class RenderOptions {
	private boolean mDithering;

	public RenderOptions setDithering(final boolean pDithering) {
		this.mDithering = pDithering;
		return this;
	}

	public boolean isDithering() {
		return this.mDithering;
	}
}
