/*
 * Entity wrapping one animated sprite centred on its origin, so positioning the entity places the
 * sprite's centre. Subclasses start animations through animate, which passes the arrays, the loop
 * flag and the listener straight to the sprite.
 */
package bogdan.zombitap.graphics;

import bogdan.zombitap.app.ZombiTapApplication;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class TreasureMC extends Entity {
	private AnimatedSprite as;
	
	public TreasureMC(ITiledTextureRegion text) {
		as = new AnimatedSprite(0, 0, text, ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		attachChild(as);
		as.setPosition(-as.getWidth()/2, -as.getHeight()/2);
		
	}
	
	protected void animate(long[] spd, int[] frames, boolean r, AnimatedSprite.IAnimationListener l) {
		as.animate(spd, frames, r,l);
	}
}
