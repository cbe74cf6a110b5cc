/*
 * Two-level bitmap cache for Volley's ImageLoader. A size-bounded LRU holds strong references, and
 * the bitmaps it evicts move into the soft-reference map of SoftCacheManager. A lookup that misses
 * the LRU checks the soft map and, on a hit, moves the bitmap back into the LRU. The single
 * instance is created on the first getInstance call.
 */
package com.tallatra.chinacourt.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageCacheManager implements ImageLoader.ImageCache {
	private static ImageCacheManager imageCacheManager;

	public SoftCacheManager softCacheManager;

	private ImageCacheManager() {

		super();
		softCacheManager = SoftCacheManager.getInstance();

	}

	public static ImageCacheManager getInstance() {
		if (imageCacheManager == null) {
			imageCacheManager = new ImageCacheManager();
		}
		return imageCacheManager;
	}

	/**
	 * Capacity is 10,485,760 bytes, counted with sizeOf below.
	 */
	LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
			1024 * 1024 * 10) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// 返回一个图片的大小
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			if (evicted) {

				softCacheManager.putBitmap(key, oldValue);
			}
		}

	};

	@Override
	public Bitmap getBitmap(String url) {

		if (lruCache.get(url) == null) {
			if (softCacheManager.getBitmap(url) != null) {
				lruCache.put(url, softCacheManager.getBitmap(url));
				softCacheManager.remove(url);
			}
		}
		return lruCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		lruCache.put(url, bitmap);
	}

}
