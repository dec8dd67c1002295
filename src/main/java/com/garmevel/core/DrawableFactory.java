/*
 * Builds backgrounds and a checkbox drawable at runtime, converting dp with dpToPx so pixel sizes
 * follow screen density. Both background builders pass the same three converted values, 6, 8 and 5
 * dp, and switch padding off. The check drawable paints two bitmaps and picks between them by view
 * state.
 */
package com.garmevel.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Utility class for building new type of Drawable.
 */

public final class DrawableFactory {
	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static BasewinDrawable createDefaultBackground(Context context,
			float cornerParam) {
		BasewinDrawable db = new BasewinDrawable(Color.WHITE, cornerParam,
				dpToPx(context, 6), dpToPx(context, 8), dpToPx(context, 5));
		db.setPaddingEnabled(false);
		return db;
	}

	public static RoundDrawable createWhiteBackground(Context context,
			float cornerParam) {
		return createColoredBackground(context, Color.WHITE, cornerParam);
	}

	public static RoundDrawable createColoredBackground(Context context,
			int color, float cornerParam) {
		RoundDrawable cb = new RoundDrawable(color, cornerParam,
				dpToPx(context, 6), dpToPx(context, 8), dpToPx(context, 5));
		cb.setPaddingEnabled(false);
		return cb;
	}

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics display = context.getResources().getDisplayMetrics();
		float scale = display.density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 6 dp at
		// density 2.625 gives 15.75 + 0.5 = 16.25, so 16.
		return (int) (dp * scale + 0.5f);
	}

	public static Drawable createCheckDrawable(Context context, int checkColor) {
		StateListDrawable states = new StateListDrawable();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(checkColor);
		paint.setStyle(Paint.Style.STROKE);
		// Stroke width is 2 raw pixels, not scaled by density.
		paint.setStrokeWidth(2f);

		Paint fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(checkColor);
		int side = dpToPx(context, 30);
		int pixel = dpToPx(context, 2.5f);
		// Outline box in units of pixel (2.5 dp); at density 2, side is 60 and pixel 5, giving
		// left 10, top 12.5, right 45, bottom 47.5.
		RectF rect = new RectF(pixel * 2, pixel * 2.5f, side - pixel * 3, side
				- pixel * 2.5f);

		Bitmap uncheckedBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Bitmap checkedBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas uncheckedCanvas = new Canvas(uncheckedBitmap);
		Canvas checkedCanvas = new Canvas(checkedBitmap);
		uncheckedCanvas.drawRoundRect(rect, pixel, pixel, paint);
		checkedCanvas.drawRoundRect(rect, pixel, pixel, paint);

		// Fill sits one pixel unit inside the outline on every side (15, 17.5, 40, 42.5 in the
		// same example), leaving a gap between stroke and filled square.
		RectF fillRect = new RectF(pixel * 3, pixel * 3.5f, side - pixel * 4, side
				- pixel * 3.5f);
		checkedCanvas.drawRect(fillRect, fillPaint);

		BitmapDrawable uncheckedDrawable = new BitmapDrawable(context.getResources(), uncheckedBitmap);
		BitmapDrawable checkedDrawable = new BitmapDrawable(context.getResources(), checkedBitmap);
		// A negative attribute means that state must be absent. Both entries require
		// state_enabled, so a disabled view falls to the last entry, the outline alone.
		states.addState(new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked }, uncheckedDrawable);
		states.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked }, checkedDrawable);
		states.addState(new int[] {}, uncheckedDrawable);
		return states;
	}
}
