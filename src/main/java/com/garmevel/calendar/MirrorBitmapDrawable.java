/*
 * Cached bitmap with its own cache key and a main color, which can also return a horizontally
 * flipped copy of its bitmap. Its bitmaps are recycled through MonthHeadImageManager.
 */
package com.garmevel.calendar;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.garmevel.core.CachedBitmap;
import com.garmevel.core.Logger;

public class MirrorBitmapDrawable extends CachedBitmap{

	private String cacheKey;
	private int mainColor;
	
	public MirrorBitmapDrawable() {
		this(null);
	}

	public MirrorBitmapDrawable(String cacheKey) {
		this(cacheKey, null, 0);
	}
	
	public MirrorBitmapDrawable(String cacheKey, Bitmap bitmap, int mainColor) {
		setCacheKey(cacheKey);
		setBitmap(bitmap);
		setMainColor(mainColor);
	}

	@Override
	protected String getCacheKey() {
		// A null or empty key falls back to the key from CachedBitmap.
		return TextUtils.isEmpty(cacheKey) ? super.getCacheKey() : cacheKey;
	}

	@Override
	protected void recycleBitmap(Bitmap bitmap) {
		Logger.log(this.getClass().getName(), "-------- onImageRecycle : " + bitmap);
		MonthHeadImageManager.getInstance().recycleBitmap(bitmap);
	}

	public void setCacheKey(String cacheKey) {

		this.cacheKey = cacheKey;
	}

	public void setMainColor(int mainColor) {

		this.mainColor = mainColor;
	}

	public int getMainColor() {

		return mainColor;
	}
	
	/**
	 * Each call builds a new flipped copy and caches it under the key plus "_Mirror". With no
	 * bitmap it returns null and caches nothing.
	 */
	public Bitmap getMirror() {
		Bitmap mirrorBitmap = null;
		if (hasBitmap()) {
			mirrorBitmap = mirrorBitmap(getBitmap());
			sCache.put(getCacheKey()+"_Mirror", mirrorBitmap);
		}
		
		return mirrorBitmap;
	}
	
	private Bitmap mirrorBitmap(Bitmap origin) {
		int w = origin.getWidth();
		int h = origin.getHeight();
		
		Matrix matrix = new Matrix();
		// A scale of -1 on x swaps left and right; createBitmap then draws the whole image through
		// that matrix with filtering.
		matrix.postScale(-1, 1);
		
		return Bitmap.createBitmap(origin, 0, 0, w, h, matrix, true);
	}
	
}
