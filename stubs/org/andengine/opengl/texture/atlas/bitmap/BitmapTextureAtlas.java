// Stand-in for AndEngine's BitmapTextureAtlas: places sources within its bounds; load() builds each source's bitmap (running decorators) as the GL upload would.
package org.andengine.opengl.texture.atlas.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.exception.NullBitmapException;

/**
 * Unlike the engine, negative offsets pass the bounds check here and the format argument is
 * dropped, so every source loads as ARGB_8888 even where RGBA_4444 is asked.
 */
public class BitmapTextureAtlas extends Texture {
	private final int mWidth;
	private final int mHeight;
	private final ArrayList<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pTextureManager, pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pTextureOptions);
	}

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final BitmapTextureFormat pBitmapTextureFormat, final TextureOptions pTextureOptions) {
		super(pTextureManager, pTextureOptions);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	public synchronized void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource, final int pTextureX, final int pTextureY) throws IllegalArgumentException {
		if (pTextureX + pTextureAtlasSource.getTextureWidth() > this.mWidth || pTextureY + pTextureAtlasSource.getTextureHeight() > this.mHeight) {
			throw new IllegalArgumentException("Supplied pTextureAtlasSource must not exceed bounds of Texture.");
		}
		this.mTextureAtlasSources.add(pTextureAtlasSource);
	}

	public synchronized void clearTextureAtlasSources() {
		this.mTextureAtlasSources.clear();
	}

	/** Each source's bitmap is made (decorators paint onto it) and dropped; a source without a bitmap fails as on the GL thread. */
	@Override
	protected synchronized void writeTextureToHardware() {
		for (final IBitmapTextureAtlasSource source : this.mTextureAtlasSources) {
			final Bitmap bitmap = source.onLoadBitmap(Bitmap.Config.ARGB_8888);
			if (bitmap == null) {
				throw new NullBitmapException("Caused by: '" + source.toString() + "'.");
			}
			bitmap.recycle();
		}
	}
}
