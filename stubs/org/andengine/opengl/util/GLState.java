// Stand-in for AndEngine's GLState: there is no GL context here, so the matrix calls do nothing.
package org.andengine.opengl.util;

public class GLState {
	private final float[] mModelViewProjectionGLMatrix = new float[16];

	public void pushProjectionGLMatrix() {
	}

	public void popProjectionGLMatrix() {
	}

	public float[] getModelViewProjectionGLMatrix() {
		return this.mModelViewProjectionGLMatrix;
	}
}
