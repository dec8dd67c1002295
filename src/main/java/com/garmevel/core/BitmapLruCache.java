/*
 * Byte-bounded LRU cache of bitmaps: sizeOf reports each bitmap's memory in bytes, so maxSize is a
 * byte budget. Each removal, eviction or replacement goes to onItemEvicted, which asks every
 * still-reachable CachedBitmap holder to recycle the dropped bitmap.
 */
package com.garmevel.core;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
	/**
	 * Soft references let registered holders be garbage collected; cleared ones are pruned on the
	 * next removal.
	 */
	private List<SoftReference<CachedBitmap>> holders = new LinkedList<SoftReference<CachedBitmap>>();

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value);
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		onItemEvicted(evicted, key, oldValue, newValue);
	}

	protected int bitmapSize(String key, Bitmap b) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				return b.getAllocationByteCount();
			} catch (NullPointerException e) {
				// Not an error
			}
		}
		// Fallback is row stride times height; e.g. a 100x50 ARGB_8888 bitmap gives 50 * 400 =
		// 20,000 bytes.
		return b.getHeight() * b.getRowBytes();
	}

	protected void onItemEvicted(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		List<SoftReference<CachedBitmap>> deadHolders = new LinkedList<SoftReference<CachedBitmap>>();
		for (SoftReference<CachedBitmap> h : holders) {
			CachedBitmap cb = h.get();
			if (cb == null) {
				deadHolders.add(h);
			} else {
				cb.recycleBitmap(oldValue);
			}
		}

		holders.removeAll(deadHolders);
	}
}
