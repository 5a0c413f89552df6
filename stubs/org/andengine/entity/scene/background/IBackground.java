/* Stand-in for AndEngine GLES2: a scene background (render-only). */
package org.andengine.entity.scene.background;

public interface IBackground {
}
