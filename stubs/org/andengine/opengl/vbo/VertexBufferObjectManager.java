// Stand-in for AndEngine's VertexBufferObjectManager: no GL buffers exist, so it holds nothing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
	public VertexBufferObjectManager() {
	}
}
