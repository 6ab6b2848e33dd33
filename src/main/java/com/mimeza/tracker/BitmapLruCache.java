/*
 * Sizes bitmaps in kilobytes to match the LruCache budget; a 500-byte bitmap divides to 0 and
 * counts as 1.
 */
package com.mimeza.tracker;

import android.graphics.Bitmap;

final class BitmapLruCache extends android.support.v4.util.LruCache {
	
	public BitmapLruCache(int maxSizeKB) {
		super(maxSizeKB);
	}
	
	@Override
	protected final int sizeOf(Object key, Object value) {
		int val = BitmapCache.getBitmapSize((Bitmap)value);
		val /= 1024; // convert bytes to kilo-bytes
		return (val == 0)? 1 : val;
	}

}
