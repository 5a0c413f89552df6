/*
 * Downloads the bytes at a URL into memory and serves them as new streams to AndEngine's texture
 * loader. A static cache keyed by URL lets instances for the same URL share one download: the
 * first instance registers and downloads while holding its own lock, and later ones block on that
 * lock, then take its bytes.
 */
package bogdan.zombitap.levels;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.andengine.util.adt.io.in.IInputStreamOpener;

public class FacebookPic implements IInputStreamOpener {
	// cache of pictures already fetched, keyed by URL
	private static Map<String, FacebookPic> map = null;
	private volatile byte[] data;
	
	public FacebookPic(URL url) throws IOException {
		if (map == null) {
			map = new HashMap<String, FacebookPic>();
		}
		
		init(url);
	}

	private synchronized void init(URL url) throws IOException {
		FacebookPic fp;
		synchronized(map) {
			fp = map.get(url.toString());
			if (fp == null) {
				map.put(url.toString(), this);
			}
		}
		
		if (fp == null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
			InputStream is = url.openConnection().getInputStream();
			while(true) {
				int c = is.read();
				if (c == -1) {
					break;
				}
				baos.write(c);
			}
			data = baos.toByteArray();
		} else {
			// waits until the other instance has finished downloading
			synchronized (fp) {
				data = fp.data;	
			}
		}
	}

	@Override
	public InputStream open() throws IOException {
		// Each call gives an independent stream over the same bytes, or null when no bytes were
		// obtained.
		return data == null ? null : new ByteArrayInputStream(data);
	}

}
