// Stand-in for AndEngine's BitmapTexture: a standalone texture sized from its image; the stream is opened in the constructor.
package org.andengine.opengl.texture.bitmap;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.andengine.opengl.texture.ITextureStateListener;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class BitmapTexture extends Texture {
	private final int mWidth;
	private final int mHeight;
	private final String mAssetName;

	/** As in the engine, the image's bounds are read here, so an IOException from the opener reaches the caller. */
	public BitmapTexture(final TextureManager pTextureManager, final IInputStreamOpener pInputStreamOpener, final BitmapTextureFormat pBitmapTextureFormat, final TextureOptions pTextureOptions, final ITextureStateListener pTextureStateListener) throws IOException {
		super(pTextureManager, pTextureOptions);
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		final InputStream in = pInputStreamOpener.open();
		try {
			BitmapFactory.decodeStream(in, null, decodeOptions);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		this.mWidth = decodeOptions.outWidth;
		this.mHeight = decodeOptions.outHeight;
		this.mAssetName = capturedPath(pInputStreamOpener);
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	/** Stand-in extra: the asset path an anonymous opener captured (the game's openers capture the path), else null. */
	public String getAssetName() {
		return this.mAssetName;
	}

	private static String capturedPath(final IInputStreamOpener pInputStreamOpener) {
		for (final Field field : pInputStreamOpener.getClass().getDeclaredFields()) {
			if (field.getType() == String.class && field.getName().startsWith("val$")) {
				try {
					field.setAccessible(true);
					return (String) field.get(pInputStreamOpener);
				} catch (final ReflectiveOperationException | RuntimeException e) {
					return null;
				}
			}
		}
		return null;
	}
}
