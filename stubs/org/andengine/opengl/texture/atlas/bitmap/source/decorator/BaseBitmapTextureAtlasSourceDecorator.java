// Stand-in for AndEngine's BaseBitmapTextureAtlasSourceDecorator: paints onto the decorated source's bitmap when the atlas loads.
package org.andengine.opengl.texture.atlas.bitmap.source.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public abstract class BaseBitmapTextureAtlasSourceDecorator implements IBitmapTextureAtlasSource {
	protected final IBitmapTextureAtlasSource mBitmapTextureAtlasSource;

	public BaseBitmapTextureAtlasSourceDecorator(final IBitmapTextureAtlasSource pBitmapTextureAtlasSource) {
		this.mBitmapTextureAtlasSource = pBitmapTextureAtlasSource;
	}

	@Override
	public abstract BaseBitmapTextureAtlasSourceDecorator deepCopy();

	protected abstract void onDecorateBitmap(final Canvas pCanvas) throws Exception;

	@Override
	public int getTextureWidth() {
		return this.mBitmapTextureAtlasSource.getTextureWidth();
	}

	@Override
	public int getTextureHeight() {
		return this.mBitmapTextureAtlasSource.getTextureHeight();
	}

	/** As in the engine: the source's bitmap (made mutable) gets a Canvas; an exception while decorating is logged. */
	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		Bitmap bitmap = this.mBitmapTextureAtlasSource.onLoadBitmap(pBitmapConfig);
		if (bitmap == null) {
			return null;
		}
		if (!bitmap.isMutable()) {
			final Bitmap mutable = bitmap.copy(pBitmapConfig, true);
			bitmap.recycle();
			bitmap = mutable;
		}
		try {
			this.onDecorateBitmap(new Canvas(bitmap));
		} catch (final Exception e) {
			Log.e("AndEngine", "BaseBitmapTextureAtlasSourceDecorator.onDecorateBitmap", e);
		}
		return bitmap;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mBitmapTextureAtlasSource + ")";
	}
}
