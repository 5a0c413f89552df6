// Stand-in for AndEngine's ITextureStateListener: a parameter type only (the game passes null).
package org.andengine.opengl.texture;

public interface ITextureStateListener {
}
