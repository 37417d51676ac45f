/*
 * Keeps one LruCache per process, sized and weighed in bytes. Each bitmap costs its pixel byte
 * count, so a 256 MB heap limit gives a 32 MB cache. The context argument is not used.
 */
package com.quarinia.travelhelp.utils.imageviewcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** The app's in-memory cache of decoded pictures, an eighth of the memory, one per process. */
public class ImageCache extends LruCache<String, Bitmap> {
	private static ImageCache instance;

	private ImageCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	public static synchronized ImageCache getInstanse(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
