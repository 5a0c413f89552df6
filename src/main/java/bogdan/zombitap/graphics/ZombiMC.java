/*
 * Base entity for a zombie's visuals: ground blood, body and air blood sprites are attached in
 * that order. The body therefore draws over the ground splash, and the air splash draws over the
 * body. Subclasses supply the movement animations and call hitZone to create an invisible square
 * exposed through getHitZone. The die methods reveal blood layers and start the air splash.
 * setAlpha fans out to the three sprites instead of the entity itself.
 */
package bogdan.zombitap.graphics;

import bogdan.zombitap.engine.GameEngine;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public abstract class ZombiMC extends Entity {

	public float _x, _y;
	private AnimatedSprite bodySprite;
	private AnimatedSprite blood;
	private AnimatedSprite blood_air;
	private VertexBufferObjectManager vbo;
	public GameEngine gEng;
	private Shape hitZone;

	public ZombiMC(ITiledTextureRegion pTiledTextureRegion,
			ITiledTextureRegion blr, ITiledTextureRegion blra,
			VertexBufferObjectManager _vbo) {
		super();

		vbo = _vbo;

		bodySprite = new AnimatedSprite(0, 0, pTiledTextureRegion,
				_vbo);

		// Ground blood starts hidden, centred on the origin, at a random rotation and frozen on a
		// random tile.
		blood = new AnimatedSprite(0, 0, blr, _vbo);
		blood.setVisible(false);
		blood.setPosition(-blood.getWidth() / 2, -blood.getHeight() / 2);
		blood.setRotationCenter(blood.getWidth() / 2, blood.getHeight() / 2);
		blood.setRotation((float) (Math.random() * 360));
		blood.stopAnimation((int) (Math.random() * blood.getTileCount()));

		setBlood_air(new AnimatedSprite(0, 0, blra, _vbo));
		blood_air.setVisible(false);
		blood_air.setPosition(-blood_air.getWidth() / 2, -blood_air.getHeight() / 2);
		blood_air.setRotationCenter(blood_air.getWidth() / 2,
				blood_air.getHeight() / 2);
		// Air blood gets its own random rotation and stays hidden until a die method shows and
		// animates it.
		blood_air.setRotation((float) (Math.random() * 360));

		attachChild(blood);
		attachChild(bodySprite);
		attachChild(blood_air);
	}

	@Override
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
		super.onManagedDraw(pGLState, pCamera);
	}

	public abstract void walkFront();

	public abstract void walkBack();

	public abstract void walkLeft();

	public abstract void walkRight();

	public abstract void jump();

	public abstract void jumpBack();

	public abstract void SwipeFront(float pAlpha, boolean up, boolean right);

	public abstract void SwipeBack(float pAlpha, boolean up, boolean right);

	/**
	 * Square of side 2*radius centred at (x,y), never drawn since it is invisible with zero alpha.
	 * getHitZone returns null until this is called.
	 */
	protected void hitZone(float radius, float x, float y) {
		hitZone = new Rectangle(-radius + x, -radius + y, 2 * radius,
				2 * radius, vbo);
		hitZone.setColor(Color.GREEN);
		hitZone.setAlpha(0);
		hitZone.setVisible(false);
		attachChild(hitZone);
	}

	@Override
	public void setAlpha(float pAlpha) {
		bodySprite.setAlpha(pAlpha);
		blood.setAlpha(pAlpha);
		blood_air.setAlpha(pAlpha);
	}

	@Override
	public float getAlpha() {
		return bodySprite.getAlpha();
	}

	public Shape getHitZone() {
		return hitZone;
	}

	public AnimatedSprite getAnim() {
		return bodySprite;
	}

	public void stopAnim() {
		bodySprite.stopAnimation();
	}

	/**
	 * Each die method plays the air splash once at 200 ms per tile. dieTornado differs only by
	 * hiding the ground blood.
	 */
	public void dieSmash() {
		blood.setVisible(true);
		blood_air.setVisible(true);
		blood_air.animate(200, false);
	}

	public void dieTornado() {
		blood.setVisible(false);
		blood_air.setVisible(true);
		blood_air.animate(200, false);
	}

	public void dieSwipe(float rad) {
		blood.setVisible(true);
		blood_air.setVisible(true);
		blood_air.animate(200, false);
	}

	public AnimatedSprite getBlood_air() {
		return blood_air;
	}

	private void setBlood_air(AnimatedSprite blood_air) {
		this.blood_air = blood_air;
	}
}
