/*
 * A mutable 2D float vector whose operations overwrite this instance and return it, so calls
 * chain; for example, new Vector2(3, 4).nor() leaves (0.6, 0.8).
 */
package bogdan.zombitap.other;

public class Vector2 {
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies the components, so later changes to v do not affect this vector.
	 */
	public Vector2 set(Vector2 v) {
		return set(v.x, v.y);
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 add(Vector2 v) {
		return set(x + v.x, y + v.y);
	}

	public Vector2 sub(Vector2 v) {
		return set(x - v.x, y - v.y);
	}

	public Vector2 mul(float s) {
		return set(x * s, y * s);
	}

	/** Normalises in place; a zero vector stays unchanged. */
	public Vector2 nor() {
		float len = (float)Math.sqrt(x * x + y * y);
		// Scales by the reciprocal of the length: length 5 multiplies both components by 0.2.
		if (len != 0) mul(1f / len);
		return this;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
