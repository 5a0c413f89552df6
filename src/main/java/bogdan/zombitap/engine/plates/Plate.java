package bogdan.zombitap.engine.plates;

import android.graphics.Bitmap;

import bogdan.zombitap.app.ZombiTapApplication;

/**
 * One background patch of a level: bitmap id, top-left position in scene pixels, scale about the bitmap centre.
 */
public class Plate {
	private int id;
	private float x, y;
	private float sx = 1, sy = 1;

	public Plate(int id) {
		this.id = id;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setScale(float sx, float sy) {
		this.sx = sx;
		this.sy = sy;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getSX() {
		return sx;
	}

	public float getSY() {
		return sy;
	}

	public Bitmap getTexture() {
		return ZombiTapApplication.getInstance_2().getResourceLoader().getBackPathTexture(id);
	}
}
