/*
 * Builds one static background texture for a level by painting onto an Android Canvas, then wraps
 * it in a sprite under a plain entity. The constructor creates a camera-sized atlas whose source
 * is a blank bitmap with an anonymous decorator. When the atlas builds that bitmap, the decorator
 * calls generateCanvas, which draws the base background image and then every plate of the level at
 * its own position and scale. getSprite hands out the entity, and cleanUp unloads the atlas and
 * drops the reference.
 */
package bogdan.zombitap.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.engine.plates.Plate;
import bogdan.zombitap.levels.LevelData;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.decorator.BaseBitmapTextureAtlasSourceDecorator;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;

public class BackgroundWorld {

	private Entity mEntity;
	BitmapTextureAtlas mBitmapTextureAtlas;

	public BackgroundWorld(final ZombiTapActivity activity, final LevelData level) {
		this.generateTexture(activity, level);
	}
	
	private void generateTexture(final ZombiTapActivity activity, final LevelData level) {

		// The atlas is exactly camera-sized, so the single region created at 0,0 covers the whole
		// screen with no room for other regions.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), activity.CAMERA_WIDTH, activity.CAMERA_HEIGHT, TextureOptions.BILINEAR);
		// The blank source only fixes the bitmap size; every visible pixel comes from the
		// decorator's drawing.
		final IBitmapTextureAtlasSource baseTextureSource = new EmptyBitmapTextureAtlasSource(activity.CAMERA_WIDTH, activity.CAMERA_HEIGHT);

		final IBitmapTextureAtlasSource decoratedTextureAtlasSource = new BaseBitmapTextureAtlasSourceDecorator(baseTextureSource) {
			@Override
			public BaseBitmapTextureAtlasSourceDecorator deepCopy() {
				// Copying is refused because the decorator closes over this activity and level.
				throw new IModifier.DeepCopyNotSupportedException();
			}
			@Override
			protected void onDecorateBitmap(final Canvas pCanvas) throws Exception {
				// Drawing is deferred until the atlas actually produces its bitmap, so activity
				// and level stay referenced by this closure until then.
				BackgroundWorld.this.generateCanvas(pCanvas, activity, level);
			}
		};

	
		final ITextureRegion textRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(this.mBitmapTextureAtlas, decoratedTextureAtlasSource, 0, 0);
		// Without load() the atlas is never sent to the texture manager and the sprite would have
		// no texture to show.
		this.mBitmapTextureAtlas.load();
		final Sprite plateSprite = new Sprite(0, 0, textRegion,activity.getVertexBufferObjectManager());
		mEntity = new Entity();
		mEntity.attachChild(plateSprite);
	}
	
	private void generateCanvas(final Canvas pCanvas, final ZombiTapActivity activity, final LevelData level) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		// The base image goes down first so the plates drawn in the loop land on top of it.
		pCanvas.drawBitmap(activity.getResourceLoader().getGameBack1(), 0, 0, paint);
		
		for (int i = 0; i<level.getSize(); i ++) 
		{
			// save/restore brackets each plate so its scale does not accumulate into the next
			// plate's transform.
			pCanvas.save();
			Plate plate = level.getPlate(i);
	
			float w = plate.getTexture().getWidth();
			float h = plate.getTexture().getHeight();
			
			// The pivot is the plate's centre, so it scales in place. For example, a plate at
			// (100,50) with a 40x20 texture pivots at (120,60); with SX = 2 it spans x 80..160
			// instead of 100..140.
			pCanvas.scale(plate.getSX(), plate.getSY(), plate.getX()+w/2, plate.getY()+h/2);
			pCanvas.drawBitmap(plate.getTexture(), (float)plate.getX(), (float)plate.getY(), paint);
			pCanvas.restore();
		
		}
		
	}
	
	public Entity getSprite() {
		return mEntity;
	}
	/**
	 * The null check makes repeated calls harmless; only the first call unloads.
	 */
	public void cleanUp() {
		if (this.mBitmapTextureAtlas!=null) {
			this.mBitmapTextureAtlas.unload();
			this.mBitmapTextureAtlas = null;
		}
		
	}
}
