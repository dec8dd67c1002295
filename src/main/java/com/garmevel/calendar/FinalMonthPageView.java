/*
 * A month page: a header image on top and a MonthView anchored at the bottom, with the month and
 * year painted over the header. The navigation calls (onPause, onResume, setMonthOffset, setDate)
 * each reset the label alpha, move monthView, then reload the header. Reloading posts message 100
 * and requests the current month's image from MonthHeadImageManager; a loaded image for the
 * matching month goes into headerData and message 101 is posted. A long press on the header opens
 * a confirm dialog. Choosing a new image launches a picker with request code 81 plus the month;
 * its result is turned into a file path, stored as the month's custom image, reported to the
 * listener and loaded. Storage permission results arrive through onConfigChanged, and a pending
 * pick goes ahead once READ_EXTERNAL_STORAGE is granted.
 */
package com.garmevel.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.garmevel.core.BaseActivity;
import com.garmevel.core.ConfigState;
import com.garmevel.core.Logger;

import java.lang.reflect.Field;

public class FinalMonthPageView extends BaseMonthPageView implements View.OnLongClickListener, MonthHeadImageListener {
	
	/** loaded header image */
	MirrorBitmapDrawable headerData;
	
	/** header image */
	ImageView headerImage;
	private MonthView monthView;
	/**
	 * While true, a granted storage permission result starts the image picker;
	 * handlePermissionResult clears it once any storage result arrives.
	 */
	boolean permissionPending;
	private Rect headerRect;
	private Rect monthViewRect;
	/**
	 * Space of 2 dp left between the month view and the bottom padding.
	 */
	private int gap;
	private Paint paint;
	/**
	 * Holds one width only, because drawDateText measures just the first character of the month
	 * text.
	 */
	private float[] textWidths;
	/**
	 * Told of the month and path whenever a custom header path is set.
	 */
	private PageLoadedListener headerChangeListener;
	private MonthPageHandler handler;
	
	public FinalMonthPageView(Context context) {
		super(context);
	}
	
	public FinalMonthPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FinalMonthPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		
		handler = new MonthPageHandler(this, Looper.myLooper());
		
		gap = dpToPx(2.0F);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(getDefaultTypeface());
		paint.setColor(themeColor);
		
		textWidths = new float[1];
		headerRect = new Rect();
		headerImage = new ImageView(getContext());
		headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headerImage.setOnLongClickListener(this);
		addView(headerImage);
		
		monthViewRect = new Rect();
		monthView = new MonthView(getContext());
		monthView.setOnLongClickDragListener(this);
		addView(monthView);
	}
	
	@Override
	public void onPause() {
		resetLabelAlpha();
		
		monthView.nextMonth();
		
		// The reload comes after monthView moves, because requestHeaderLoad reads the month from
		// monthView.
		reloadHeader();
	}
	
	@Override
	public void onResume() {
		resetLabelAlpha();
		
		monthView.previousMonth();
		
		reloadHeader();
	}
	
	@Override
	public void setMonthOffset(int amount) {
		resetLabelAlpha();
		
		monthView.setMonthOffset(amount);
		
		reloadHeader();
	}
	
	@Override
	public void setDate(int year, int month, boolean fling) {
		resetLabelAlpha();
		
		monthView.setDate(year, month, fling);
		
		reloadHeader();
	}
	
	@Override
	public int getYear() {
		// Returns 0 until onInit has created monthView.
		return monthView == null ? 0 : monthView.getYear();
	}
	
	@Override
	public int getMonth() {
		return monthView == null ? 0 : monthView.getMonth();
	}
	
	@Override
	protected void onThemeColorChanged(int color) {
		themeColor = color;
		// The theme color fills the header only while no image has loaded.
		if (headerData == null) {
			headerImage.setImageDrawable(new ColorDrawable(themeColor));
		}
		paint.setColor(color);
		
		// No invalidate is posted while monthView is animating.
		if (!isAnimating()) {
			postInvalidate();
		}
	}
	
	@Override
	public void onConfigChanged(CalendarConfiguration config, Bundle args) {
		super.onConfigChanged(config, args);
		
		monthView.handleCalendarEvent(config, args);
		
		// Permission results reach this view as part of the configuration bundle.
		if (ConfigState.hasPermissionResult(args)) {
			handlePermissionResult(args);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// the request code is 81 plus the month the picked image belongs to
		boolean result = ((requestCode - 81) == getHeadImageMonth()) && (resultCode == Activity.RESULT_OK) && (data != null);
		if (!result) {
			return;
		}
		
		Uri uri = data.getData();
		if (uri != null) {
			String scheme = uri.getScheme();
			// A content URI is turned into a file path through the MediaStore DATA column; an
			// empty cursor is closed and no path is set.
			if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				ContentResolver resolver = getContext().getContentResolver();
				String[] projs = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(uri, projs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					final String path = cursor.getString(columnIndex);
					cursor.close();

					setHeaderImagePath(path);
				} else if (cursor != null) {
					cursor.close();
				}
			} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				String path = uri.getPath();
				setHeaderImagePath(path);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		final int h = MeasureSpec.getSize(heightMeasureSpec);
		// The month view gets the exact content width but chooses its own height, up to h - gap.
		monthView.measure(
			MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(h - gap, MeasureSpec.AT_MOST));
		
		// The month view sits against the bottom padding with gap below it: with h = 1200,
		// paddingBottom = 0, gap = 4 and height 700 it spans y 496 to 1196.
		monthViewRect.set(
			getPaddingLeft(), 
			h - getPaddingBottom() - monthView.getMeasuredHeight() - gap, 
			getPaddingLeft() + monthView.getMeasuredWidth(), 
			h - getPaddingBottom() - gap);
		
		// The header takes the remaining height less 15 dp: with the numbers above, paddingTop = 0
		// and 15 dp = 30 px, it is 1200 - 700 - 30 = 470 tall, leaving 26 px above the month view.
		headerImage.measure(
				MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom() - monthViewRect.height() - dpToPx(15.0F), MeasureSpec.EXACTLY));
			
		headerRect.set(
			getPaddingLeft(), 
			getPaddingTop(), 
			getPaddingLeft() + headerImage.getMeasuredWidth(), 
			getPaddingTop() + headerImage.getMeasuredHeight());
		
		setMeasuredDimension(w, h);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		headerImage.layout(headerRect.left, headerRect.top, headerRect.right, headerRect.bottom);
		monthView.layout(monthViewRect.left, monthViewRect.top, monthViewRect.right, monthViewRect.bottom);
	}
	
	@Override
	protected boolean isAnimating() {
		return (monthView == null) ? super.isAnimating() : monthView.isAnimating();
	}
	
	@Override
	protected Rect getMonthRect() {
		if (monthView != null) {
			// The month view's selected bounds are shifted by monthViewRect's origin into this
			// view's coordinates and written into the inherited monthRect before delegating to
			// super.
			final Rect rect = monthView.getSelectedBounds();
			monthRect.set(rect);
			monthRect.offset(monthViewRect.left, monthViewRect.top);
		}
		return super.getMonthRect();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long time = getDrawingTime();
		
		// Order matters: the date text paints over the header image, and the animated layer goes
		// over everything.
		drawHeaderClipped(canvas, time);
		drawMonthView(canvas, time);
		drawDateText(canvas);

		drawAnimated(canvas);
	}
	
	@Override
	public int getHeadImageMonth() {
		return getMonth();
	}
	
	@Override
	public void onHeadImageLoading(int month) {

	}
	
	@Override
	public void onHeadImageLoaded(int month, MirrorBitmapDrawable data) {
		Logger.log("++++++++", "LoadCompleted: " + (month == getMonth()));
		// Results for a month other than the one now shown are dropped.
		if (month == getMonth()) {
			headerData = data;
			Logger.log("++++++++", "Month:" + month + "    HeadImageView:" + (headerImage != null));
			handler.sendEmptyMessage(101);
		}
	}
	
	public void setOnHeaderImageChangedListener(PageLoadedListener listener) {
		headerChangeListener = listener;
	}
	
	private void setHeaderImagePath(String path) {
		// TextUtils.isEmpty also covers null, so a missing path changes nothing.
		if (!TextUtils.isEmpty(path)) {
			
			// The path is stored for the month first, so the load requested below can pick it up.
			MonthHeadImageManager.getInstance().setCustomHeadImage(getMonth(), path);

			if (headerChangeListener != null) {
				headerChangeListener.onPageLoaded(getMonth(), path);
			}

			requestHeaderLoad();
		}
	}
	
	void reloadHeader() {
		requestHeaderLoad();
	}
	
	private void handlePermissionResult(Bundle args) {
		// The permission names and their grant results come as two parallel arrays under these
		// keys.
		String[] permissions = args.getStringArray("Permissions");
		int[] grantResults = args.getIntArray("GrantResults");
		// -100 means the storage permission was not part of the result
		int sdcardState = -100;
		if (permissions != null && grantResults != null) {
			// The loop stops at the shorter array, and the first READ_EXTERNAL_STORAGE entry wins.
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
					sdcardState = grantResults[i];
					break;
				}
			}
		}

		if (sdcardState == PackageManager.PERMISSION_GRANTED && permissionPending) {
			pickImage();
		}

		// Any storage result, granted or denied, ends the pending state; results that lack that
		// permission leave it as it is.
		if (sdcardState != -100) {
			permissionPending = false;
		}
	}
	
	final void requestHeaderLoad() {
		// Message 100 is posted before the request, and the manager is given this view as
		// listener.
		handler.sendEmptyMessage(100);
		MonthHeadImageManager.getInstance().requestHeadImage(getMonth(), this);
	}
	
	final void reloadExtendPages() {
		ViewParent viewParent = getParent();
		
		// Does nothing unless the parent is a FinalCardView.
		if (viewParent instanceof FinalCardView) {
			FinalCardView cardview = (FinalCardView) viewParent;
			Class<?> finalCardViewClass = cardview.getClass();
			try {
				// reach the card's extend pages through its declared fields
				Field[] fields = finalCardViewClass.getDeclaredFields();
				for (Field field : fields) {
					Class<?> type = field.getType();
					// Matches fields declared as FinalExtendPageView or any of its supertypes or
					// interfaces.
					if (type.isAssignableFrom(FinalExtendPageView.class)) {
						// Needed because the card's fields may be private.
						field.setAccessible(true);
						FinalExtendPageView page = (FinalExtendPageView) field.get(cardview);
						page.reloadHeadImage();
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	final void clearExtendPages() {
		ViewParent viewParent = getParent();
		
		if (viewParent instanceof FinalCardView) {
			FinalCardView cardview = (FinalCardView) viewParent;
			Class<?> finalCardViewClass = cardview.getClass();
			try {
				// reach the card's extend pages through its declared fields
				Field[] fields = finalCardViewClass.getDeclaredFields();
				for (Field field : fields) {
					Class<?> type = field.getType();
					if (type.isAssignableFrom(FinalExtendPageView.class)) {
						field.setAccessible(true);
						FinalExtendPageView page = (FinalExtendPageView) field.get(cardview);
						page.clearHeadImage();
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** Draws the header image with its two top corners rounded off. */
	private void drawHeaderClipped(Canvas canvas, long time) {
		// Top-left shape: from the corner down to (left, top + e), the arc from 180 to 270 degrees
		// up to (left + e, top), then back to the corner; XOR removes this notch.
		Path path1 = new Path();
		path1.moveTo(headerRect.left, headerRect.top);
		path1.lineTo(headerRect.left, headerRect.top + pageElevation);
		path1.arcTo(
			new RectF(headerRect.left, headerRect.top, headerRect.left + (pageElevation * 2.0F), headerRect.top + (pageElevation * 2.0F)),
			180, 90, true);
		path1.lineTo(headerRect.left + pageElevation, headerRect.top);
		path1.lineTo(headerRect.left, headerRect.top);
		path1.close();

		Path path2 = new Path();
		// Top-right shape: the arc from 270 to 360 degrees runs from (right - e, top) to (right,
		// top + e), and the lines close it through the corner (right, top).
		path2.moveTo(headerRect.right - pageElevation, headerRect.top);
		path2.arcTo(
			new RectF(headerRect.right - (pageElevation * 2.0F), headerRect.top, headerRect.right, headerRect.top + (pageElevation * 2.0F)),
			270, 90, true);
		path2.lineTo(headerRect.right, headerRect.top + pageElevation);
		path2.lineTo(headerRect.right, headerRect.top);
		path2.lineTo(headerRect.right - pageElevation, headerRect.top);
		path2.close();

		final int count = canvas.save();
		canvas.clipPath(path1, Region.Op.XOR);
		canvas.clipPath(path2, Region.Op.XOR);
		
		drawChild(canvas, headerImage, time);

		canvas.restoreToCount(count);
	}
	
	private void drawMonthView(Canvas canvas, long time) {
		final int saveCount = canvas.save();
		
		drawChild(canvas, monthView, time);
		
		canvas.restoreToCount(saveCount);
	}
	
	private void drawDateText(Canvas canvas) {
		
		final int l = dpToPx(25.0F);
		// The text baseline is 35 dp above the month view, 25 dp from the left edge, whatever the
		// padding.
		final int t = monthViewRect.top - dpToPx(35.0F);
		final String monthText = "" + getMonth();
		// White replaces the theme color set on the paint, on every draw.
		paint.setColor(Color.WHITE);
		paint.setTextSize(dpToPx(56.0F));
		// Only the first character's width is measured, and it stands in for every digit.
		paint.getTextWidths(monthText, 0, 1, textWidths);
		canvas.drawText(monthText, l, t, paint);

		paint.setColor(0xbbffffff);
		paint.setTextSize(dpToPx(12.0F));
		// The year starts at 5/4 of the month text's estimated width: for "12" with a first digit
		// 30 px wide, 2 * 30 / 4 * 5 = 75 px to the right of l.
		float w = monthText.length() * textWidths[0] / 4.0F * 5.0F;
		final String yearText = "" + getYear();
		canvas.drawText(yearText, l + w, t, paint);
	}
	
	@Override
	public boolean onLongClick(final View view) {
		if (view == headerImage) {
			Context context = getContext();
			// Outside a BaseActivity no dialog is shown and false is returned, so the long click
			// is not consumed.
			if (context instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity) context;
				String title = context.getString(R.string.dialog_header_image_restore_title);
				String positiveText = context.getString(R.string.dialog_header_image_restore_restore);
				String negativeText = context.getString(R.string.dialog_header_image_restore_new);
				// The restore button runs MonthPageRefreshRunnable, and the new-image button runs
				// SdcardPermissionRunnable.
				MonthPageRefreshRunnable positiveAction = new MonthPageRefreshRunnable(this);
				SdcardPermissionRunnable negativeAction = new SdcardPermissionRunnable(this);
				
				activity.showConfirmDialogWithCancel(title, positiveText, negativeText, positiveAction, negativeAction);
				return true;
			}
		}
		return false;
	}
	
	final void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The month is encoded in the request code (month 12 gives 93), and onActivityResult
		// checks it against the current month.
		launchActivityForResult(intent, getMonth() + 81);
	}
	
}
