/* Stand-in for AndEngine GLES2: a shape made of a vertex buffer (x, y, packed colour per vertex); render-only, updated like any entity. */
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Mesh extends Shape {
	protected final float[] mBufferData;
	protected final DrawMode mDrawMode;
	protected int mVertexCountToDraw;

	public Mesh(final float pX, final float pY, final float[] pBufferData, final int pVertexCount, final DrawMode pDrawMode, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mBufferData = pBufferData;
		this.mVertexCountToDraw = pVertexCount;
		this.mDrawMode = pDrawMode;
	}

	public float[] getBufferData() {
		return this.mBufferData;
	}

	public void setVertexCountToDraw(final int pVertexCountToDraw) {
		this.mVertexCountToDraw = pVertexCountToDraw;
	}

	/** Would upload the changed vertices; nothing is drawn here. */
	protected void onUpdateVertices() {
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}

	@Override
	protected float[] getSceneOutline() {
		return new float[0];
	}
}
