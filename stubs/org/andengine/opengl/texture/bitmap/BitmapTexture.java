// Stand-in for AndEngine's BitmapTexture: a standalone texture sized from its image; the stream is opened in the constructor.
package org.andengine.opengl.texture.bitmap;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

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
		final byte[] data;
		try {
			data = in == null ? new byte[0] : in.readAllBytes();
		} finally {
			if (in != null) {
				in.close();
			}
		}
		BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		this.mWidth = decodeOptions.outWidth;
		this.mHeight = decodeOptions.outHeight;
		final String path = capturedPath(pInputStreamOpener);
		this.mAssetName = path != null ? path : pngSource(data);
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	/** Stand-in extra: the asset path an anonymous opener captured (the game's openers capture the path), else a PNG's "Source" text (a download's URL), else null. */
	public String getAssetName() {
		return this.mAssetName;
	}

	/** The text of a PNG's "Source" tEXt chunk, or null. */
	private static String pngSource(final byte[] pData) {
		final ByteBuffer png = ByteBuffer.wrap(pData);
		for (int at = 8; at + 8 <= pData.length;) {
			final int length = png.getInt(at);
			final String type = new String(pData, at + 4, 4, StandardCharsets.ISO_8859_1);
			if (length < 0 || at + 8 + length > pData.length || type.equals("IEND")) {
				return null;
			}
			final String text = new String(pData, at + 8, length, StandardCharsets.ISO_8859_1);
			if (type.equals("tEXt") && text.startsWith("Source\0")) {
				return text.substring(7);
			}
			at += 12 + length;
		}
		return null;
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
