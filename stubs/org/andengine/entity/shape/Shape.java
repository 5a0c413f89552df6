/* Stand-in for AndEngine GLES2: base of the drawable entities; hit-tests and collisions on the outline in scene coordinates. */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgram;

public abstract class Shape extends Entity implements IShape {
	protected ShaderProgram mShaderProgram;

	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	public void setShaderProgram(final ShaderProgram pShaderProgram) {
		this.mShaderProgram = pShaderProgram;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Outline points in scene coordinates, x,y pairs: a polygon (3+ points), a segment (2) or nothing. */
	protected abstract float[] getSceneOutline();

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		// Casts the other shape to Shape, so an IShape of any other class throws
		// ClassCastException here, whereas the engine's RectangularShape returns false for a shape
		// that is neither a rectangular shape nor a line.
		return outlinesIntersect(this.getSceneOutline(), ((Shape) pOtherShape).getSceneOutline());
	}

	protected float[] toScene(final float... pLocal) {
		final float[] scene = new float[pLocal.length];
		for (int i = 0; i < pLocal.length; i += 2) {
			final float[] p = this.convertLocalToSceneCoordinates(pLocal[i], pLocal[i + 1]);
			scene[i] = p[0];
			scene[i + 1] = p[1];
		}
		return scene;
	}

	static boolean outlinesIntersect(final float[] pA, final float[] pB) {
		final int a = pA.length / 2, b = pB.length / 2;
		if (a < 2 || b < 2) {
			return false;
		}
		for (int i = 0; i < (a == 2 ? 1 : a); i++) {
			for (int j = 0; j < (b == 2 ? 1 : b); j++) {
				final int i2 = (i + 1) % a, j2 = (j + 1) % b;
				if (segmentsIntersect(pA[2 * i], pA[2 * i + 1], pA[2 * i2], pA[2 * i2 + 1], pB[2 * j], pB[2 * j + 1], pB[2 * j2], pB[2 * j2 + 1])) {
					return true;
				}
			}
		}
		return (a > 2 && insideConvex(pA, pB[0], pB[1])) || (b > 2 && insideConvex(pB, pA[0], pA[1]));
	}

	private static float cross(final float ax, final float ay, final float bx, final float by, final float cx, final float cy) {
		return (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
	}

	private static boolean segmentsIntersect(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final float x4, final float y4) {
		final float d1 = cross(x3, y3, x4, y4, x1, y1), d2 = cross(x3, y3, x4, y4, x2, y2);
		final float d3 = cross(x1, y1, x2, y2, x3, y3), d4 = cross(x1, y1, x2, y2, x4, y4);
		if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
			return true;
		}
		return (d1 == 0 && onSegment(x3, y3, x4, y4, x1, y1)) || (d2 == 0 && onSegment(x3, y3, x4, y4, x2, y2))
				|| (d3 == 0 && onSegment(x1, y1, x2, y2, x3, y3)) || (d4 == 0 && onSegment(x1, y1, x2, y2, x4, y4));
	}

	private static boolean onSegment(final float ax, final float ay, final float bx, final float by, final float px, final float py) {
		return Math.min(ax, bx) <= px && px <= Math.max(ax, bx) && Math.min(ay, by) <= py && py <= Math.max(ay, by);
	}

	/** Point inside a convex polygon of either winding (edges included). */
	static boolean insideConvex(final float[] pPolygon, final float pX, final float pY) {
		final int n = pPolygon.length / 2;
		boolean pos = false, neg = false;
		for (int i = 0; i < n; i++) {
			final int k = (i + 1) % n;
			final float c = cross(pPolygon[2 * i], pPolygon[2 * i + 1], pPolygon[2 * k], pPolygon[2 * k + 1], pX, pY);
			pos |= c > 0;
			neg |= c < 0;
		}
		return (pos || neg) && !(pos && neg);
	}
}
