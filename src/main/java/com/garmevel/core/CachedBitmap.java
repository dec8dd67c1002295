/*
 * Stores each instance's bitmap in one shared BitmapLruCache under that instance's key rather than
 * in a field, so a bitmap can vanish after eviction and getBitmap may return null. The byte limit
 * is set once, when the class loads, from the memory class and screen size, so
 * BaseApplication.getApp() must be ready by then.
 */
package com.garmevel.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;

public abstract class CachedBitmap {
	protected static final BitmapLruCache sCache;

	static {
		Context context = BaseApplication.getApp();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ActivityManager mgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int cacheSize = getCacheSize(mgr);
		int screenSize = dm.widthPixels * dm.heightPixels * 4;
		// Four full screens at 4 bytes per pixel: 1080x1920 gives 8,294,400 per screen and
		// 33,177,600 in all.
		int maxSize = screenSize * 4;
		// Shrink the limit when it would not fit into the memory budget
		if (screenSize * 2 + maxSize > cacheSize) {
			// Four sixths of the budget: at 64 MB and 0.4 the budget is about 26.8 MB, so with the
			// screen above the limit becomes about 17.9 MB.
			maxSize = Math.round(cacheSize / 6f) * 4;
		}

		sCache = new BitmapLruCache(maxSize);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean isLowMemoryDevice(ActivityManager mgr) {
		int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel < Build.VERSION_CODES.HONEYCOMB) {
			return true;
		} else if (apiLevel >= Build.VERSION_CODES.KITKAT) {
			return mgr.isLowRamDevice();
		}

		return false;
	}

	private static int getCacheSize(ActivityManager mgr) {
		int maxMemory = mgr.getMemoryClass() * 1024 * 1024;
		// < API11 is low memory device
		float percent = isLowMemoryDevice(mgr) ? 0.33f : 0.4f;
		return Math.round(maxMemory * percent);
	}

	protected String getCacheKey() {
		// By default each instance gets its own slot, unless a subclass overrides toString or this
		// method.
		return toString();
	}

	protected void recycleBitmap(Bitmap b) {
		if (b == null || b.isRecycled()) {
			return;
		}
		b.recycle();
	}

	public void setBitmap(Bitmap b) {
		if (b == null || b.isRecycled()) {
			sCache.remove(getCacheKey());
		} else {
			sCache.put(getCacheKey(), b);
		}
	}

	public Bitmap getBitmap() {
		return sCache.get(getCacheKey());
	}

	public boolean hasBitmap() {
		Bitmap b = getBitmap();
		return b != null && !b.isRecycled();
	}
}
