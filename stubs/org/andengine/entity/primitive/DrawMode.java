/* Stand-in for AndEngine GLES2: how mesh vertices are joined (render-only). */
package org.andengine.entity.primitive;

public enum DrawMode {
	POINTS, LINE_STRIP, LINE_LOOP, LINES, TRIANGLE_STRIP, TRIANGLE_FAN, TRIANGLES
}
