/* Stand-in for AndEngine GLES2: a line segment from (x1,y1) to (x2,y2) in its parent (the scene when not attached); collides with shapes in scene coordinates. */
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	protected float mX2, mY2;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
		this.mX2 = pX2;
		this.mY2 = pY2;
	}

	public float getX1() { return this.mX; }
	public float getY1() { return this.mY; }
	public float getX2() { return this.mX2; }
	public float getY2() { return this.mY2; }

	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}

	@Override
	protected float[] getSceneOutline() {
		return this.toScene(0, 0, this.mX2 - this.mX, this.mY2 - this.mY);
	}
}
