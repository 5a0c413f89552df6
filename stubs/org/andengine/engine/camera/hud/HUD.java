/* Stand-in for AndEngine GLES2: a scene fixed to the camera; it gets touches first, in camera coordinates. */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() {
	}
}
