/*
 * Keeps decoded bitmaps for Volley's ImageLoader in an LruCache keyed by URL, read through
 * getBitmap and filled through putBitmap; least recently used entries are dropped once the total
 * exceeds an eighth of the maximum heap.
 */
package com.zenvorio.hulibang.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache of the Volley ImageLoader (1/8 of the heap).
 */
public class VolleyMemoryCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	public VolleyMemoryCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes so the unit matches maxSize: a 100x100 ARGB_8888 bitmap has 400 row
				// bytes and counts 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
