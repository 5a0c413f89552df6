/*
 * Decorates a bitmap texture source by drawing a supplied bitmap over it at the top-left corner
 * with a supplied Paint. Copying is refused: deepCopy always throws.
 */
package bogdan.zombitap.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.decorator.BaseBitmapTextureAtlasSourceDecorator;
import org.andengine.util.modifier.IModifier;

public class TintedTexture extends BaseBitmapTextureAtlasSourceDecorator{
	Bitmap bitmap;
	Paint paint;

	public TintedTexture(
			IBitmapTextureAtlasSource pBitmapTextureAtlasSource,
			Bitmap bitmap, Paint paint) {
		super(pBitmapTextureAtlasSource);
		this.bitmap = bitmap;
		this.paint = paint;
	}

	@Override
	public BaseBitmapTextureAtlasSourceDecorator deepCopy() {
		throw new IModifier.DeepCopyNotSupportedException();
	}

	@Override
	protected void onDecorateBitmap(Canvas pCanvas) throws Exception {
		// Drawn unscaled at (0,0), so any part beyond the canvas is clipped.
		pCanvas.drawBitmap(bitmap, 0, 0, paint);
	}
}
