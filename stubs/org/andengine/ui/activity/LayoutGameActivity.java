/* Stand-in for AndEngine GLES2: a game activity whose content is an XML layout holding the RenderSurfaceView. */
package org.andengine.ui.activity;

import org.andengine.opengl.view.RenderSurfaceView;

public abstract class LayoutGameActivity extends BaseGameActivity {
	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onSetContentView() {
		this.setContentView(this.getLayoutID());
		this.mEngine.setSurfaceView((RenderSurfaceView) this.findViewById(this.getRenderSurfaceViewID()));
	}
}
