// Stand-in for AndEngine's StreamUtils: reads a whole stream into a String.
package org.andengine.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class StreamUtils {
	private StreamUtils() {
	}

	/**
	 * Leaves the stream open, unlike AndEngine's, which closes it.
	 */
	public static String readFully(final InputStream pInputStream) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		int n;
		while ((n = pInputStream.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
