package com.garmevel.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Four-wheel year selector with one wheel per digit, read left to right from thousands to units.
 */
public class DatePicker$YearPicker extends ViewGroup implements GestureDetector.OnGestureListener {
	WheelPicker thousandsWheel;
	WheelPicker hundredsWheel;
	WheelPicker tensWheel;
	private WheelPicker unitsWheel;
	private int unitWidth;
	private int measuredHeight;
	private SelectionListener listener;
	private GestureDetector gestureDetector;
	private int touchSlop;
	private boolean intercepting = false;
	private boolean flinging = false;
	private int lastTouchY;

	public DatePicker$YearPicker(Context paramContext) {
		super(paramContext);
		initViews();
	}

	public DatePicker$YearPicker(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initViews();
	}

	public DatePicker$YearPicker(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initViews();
	}

	private void initViews() {
		setClickable(true);
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.gestureDetector = new GestureDetector(getContext(), this);
		this.thousandsWheel = new WheelPicker(getContext());
		this.hundredsWheel = new WheelPicker(getContext());
		this.tensWheel = new WheelPicker(getContext());
		this.unitsWheel = new WheelPicker(getContext());
		addView(this.thousandsWheel);
		addView(this.hundredsWheel);
		addView(this.tensWheel);
		addView(this.unitsWheel);
		this.thousandsWheel.setPickerListener(new YearPickerCommitListener(this));
		this.hundredsWheel.setPickerListener(new YearPickerStepListener(this));
		this.tensWheel.setPickerListener(new YearPickerSecondStepListener(this));
		this.unitsWheel.setPickerListener(new YearPickerThirdStepListener(this));

		// The thousands wheel starts at "1", so its index is the digit minus one.
		LinkedList<String> texts1 = new LinkedList<String>();
		// With only "1" and "2" on this wheel, the years shown range from 1000 to 2999.
		texts1.add("1");
		texts1.add("2");
		thousandsWheel.setTexts(texts1);

		LinkedList<String> texts2 = new LinkedList<String>();
		for (int i = 0; i < 10; i++) {
			texts2.add(String.valueOf(i));
		}
		hundredsWheel.setTexts(texts2);

		LinkedList<String> texts3 = new LinkedList<String>();
		for (int i = 0; i < 10; i++) {
			texts3.add(String.valueOf(i));
		}
		tensWheel.setTexts(texts3);

		LinkedList<String> texts4 = new LinkedList<String>();
		for (int i = 0; i < 10; i++) {
			texts4.add(String.valueOf(i));
		}
		unitsWheel.setTexts(texts4);

		// Each digit of the current year becomes a wheel index, so "2468" gives indexes 1, 4, 6
		// and 8.
		String strYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		thousandsWheel.setIndexSilently(Integer.valueOf(String.valueOf(strYear.charAt(0))) - 1);
		hundredsWheel.setIndexSilently(Integer.valueOf(String.valueOf(strYear.charAt(1))));
		tensWheel.setIndexSilently(Integer.valueOf(String.valueOf(strYear.charAt(2))));
		unitsWheel.setIndexSilently(Integer.valueOf(String.valueOf(strYear.charAt(3))));
	}

	final void notifyListener() {
		// The listener gets the four digit texts joined, such as "2468".
		if (this.listener != null)
			this.listener
					.onSelected(this.thousandsWheel.getCurrentText() + this.hundredsWheel.getCurrentText() +
							this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText());
	}

	public void setYearPickerListener(SelectionListener paramSelectionListener) {
		this.listener = paramSelectionListener;
	}

	public void setYear(String yearString) {
		// Only four-character strings are taken. A non-digit throws partway through, and the
		// wheels before it keep their new index: "20a5" updates thousands and hundreds only.
		if (!TextUtils.isEmpty(yearString) && yearString.length() == 4)
			try {
				thousandsWheel.setIndexSilently(Integer.valueOf(String.valueOf(yearString.charAt(0))) - 1);
				hundredsWheel.setIndexSilently(Integer.valueOf(String.valueOf(yearString.charAt(1))));
				tensWheel.setIndexSilently(Integer.valueOf(String.valueOf(yearString.charAt(2))));
				unitsWheel.setIndexSilently(Integer.valueOf(String.valueOf(yearString.charAt(3))));
			} catch (NumberFormatException localNumberFormatException) {
				localNumberFormatException.printStackTrace();
			}
	}

	public String getYear() {
		return this.thousandsWheel.getCurrentText() + this.hundredsWheel.getCurrentText() + this.tensWheel.getCurrentText()
				+ this.unitsWheel.getCurrentText();
	}

	public void setTextColor(int paramInt) {
		this.thousandsWheel.setTextColor(paramInt);
		this.hundredsWheel.setTextColor(paramInt);
		this.tensWheel.setTextColor(paramInt);
		this.unitsWheel.setTextColor(paramInt);
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		int i = MeasureSpec.getSize(paramInt1);
		int j = MeasureSpec.getSize(paramInt2);

		// Each wheel gets a quarter of the width. A width of 402 gives 100 each and leaves 2 px
		// unused at the right.
		this.unitWidth = (i / 4);
		this.thousandsWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(j, MeasureSpec.EXACTLY));
		this.hundredsWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(j, MeasureSpec.EXACTLY));
		this.tensWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(j, MeasureSpec.EXACTLY));
		this.unitsWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(j, MeasureSpec.EXACTLY));

		setMeasuredDimension(i, j);
		this.measuredHeight = getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		this.thousandsWheel.layout(0, 0, this.unitWidth, this.measuredHeight);
		this.hundredsWheel.layout(this.unitWidth, 0, 2 * this.unitWidth, this.measuredHeight);
		this.tensWheel.layout(2 * this.unitWidth, 0, 3 * this.unitWidth, this.measuredHeight);
		this.unitsWheel.layout(3 * this.unitWidth, 0, 4 * this.unitWidth, this.measuredHeight);
	}

	// Once a vertical drag passes the touch slop, later move events are intercepted.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		boolean result = true;
		int action = paramMotionEvent.getAction();
		// Action codes are 0 down, 1 up, 2 move and 3 cancel. A move while already intercepting
		// returns true at once.
		if (action != 2 || !this.intercepting) {
			switch (action & 0xFF) {
			case 0:
				this.lastTouchY = ((int) paramMotionEvent.getY());
				this.intercepting = false;
				break;
			case 2:
				int i = (int) paramMotionEvent.getY();
				if (Math.abs(i - this.lastTouchY) > this.touchSlop) {
					// Resetting lastTouchY here keeps the slop distance out of the first drag
					// delta.
					this.lastTouchY = i;
					this.intercepting = true;
					if (getParent() != null)
						getParent().requestDisallowInterceptTouchEvent(true);
					break;
				} else {
					this.intercepting = false;
					break;
				}

			case 3:
			case 1:
				this.intercepting = false;
				break;
			}

			result = super.onInterceptTouchEvent(paramMotionEvent);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// This has to run first: onFling fires on the up event and must set flinging before the
		// check below reads it.
		this.gestureDetector.onTouchEvent(paramMotionEvent);

		// 按下
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
			this.lastTouchY = ((int) paramMotionEvent.getY());
		// 滑动
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag anywhere in this picker moves only the units wheel, by the y change since the
			// last event.
			int i = (int) paramMotionEvent.getY() - this.lastTouchY + this.unitsWheel.getOffset();
			this.unitsWheel.setOffset(i);
			this.lastTouchY = ((int) paramMotionEvent.getY());
		}
		// 抬起
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
			// A fling is not followed by a snap. The flag is cleared for the next gesture.
			if (!this.flinging)
				this.unitsWheel.snapToNearest();
			this.flinging = false;
		}
		return super.onTouchEvent(paramMotionEvent);
	}

	@Override
	public boolean onDown(MotionEvent paramMotionEvent) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent paramMotionEvent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1,
			float paramFloat2) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent paramMotionEvent) {
	}

	@Override
	public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1,
			float paramFloat2) {
		this.flinging = true;
		// The vertical velocity is truncated to int. The return value is discarded by
		// onTouchEvent.
		this.unitsWheel.fling((int) paramFloat2);
		return false;
	}

	public void setTypeface(Typeface paramTypeface) {
		this.thousandsWheel.setTypeface(paramTypeface);
		this.hundredsWheel.setTypeface(paramTypeface);
		this.tensWheel.setTypeface(paramTypeface);
		this.unitsWheel.setTypeface(paramTypeface);
	}
}
