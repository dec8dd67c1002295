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
 * Two-wheel month selector. The month is the tens text followed by the units text, so "0" and "5"
 * give "05".
 */
public class DatePicker$MonthPicker extends ViewGroup implements GestureDetector.OnGestureListener {
	private int unitWidth;
	private int measuredHeight;
	WheelPicker tensWheel;
	private WheelPicker unitsWheel;
	private ChangeListener listener;
	private GestureDetector gestureDetector;
	private int touchSlop;
	private boolean intercepting = false;
	private boolean flinging = false;
	private int lastTouchY;
	int selectedMonth = -1;

	public DatePicker$MonthPicker(Context paramContext) {
		super(paramContext);
		initViews();
	}

	public DatePicker$MonthPicker(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initViews();
	}

	public DatePicker$MonthPicker(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initViews();
	}

	private void initViews() {
		setClickable(true);
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.gestureDetector = new GestureDetector(getContext(), this);
		this.tensWheel = new WheelPicker(getContext());
		this.unitsWheel = new WheelPicker(getContext());
		addView(this.tensWheel);
		addView(this.unitsWheel);
		this.tensWheel.setPickerListener(new MonthPickerCommitListener(this));
		this.unitsWheel.setPickerListener(new MonthPickerKeyListener(this));

		// The tens wheel offers only "0" and "1", enough for months up to 12.
		LinkedList<String> texts1 = new LinkedList<String>();
		texts1.add("0");
		texts1.add("1");
		tensWheel.setTexts(texts1);

		// The units wheel holds one entry per month, so its index is the month minus one.
		LinkedList<String> texts2 = new LinkedList<String>();
		for (int i = 1; i < 10; i++) {
			texts2.add(String.valueOf(i));
		}
		texts2.add("0");
		texts2.add("1");
		texts2.add("2");
		unitsWheel.setTexts(texts2);

		// Month 11 puts tens at index 1 and units at index 10, which holds "1". Month 5 gives
		// indexes 0 and 4, showing "05".
		int month = 1 + Calendar.getInstance().get(Calendar.MONTH);
		tensWheel.setIndexSilently(month / 10);
		unitsWheel.setIndexSilently(month - 1);
		selectedMonth = month - 1;

	}

	public void setTypeface(Typeface paramTypeface) {
		this.tensWheel.setTypeface(paramTypeface);
		this.unitsWheel.setTypeface(paramTypeface);
	}

	final void notifyListener() {
		if (this.listener != null)
			this.listener.onChanged(this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText());
	}

	public void setMonthPickerListener(ChangeListener paramChangeListener) {
		this.listener = paramChangeListener;
	}

	/**
	 * Null, empty or non-numeric input is ignored. "07" parses to 7 and maps the same way as the
	 * initial month.
	 */
	public void setMonth(String monthString) {
		int month = 0;
		if (!TextUtils.isEmpty(monthString))
			try {
				month = Integer.valueOf(monthString).intValue();
				this.tensWheel.setIndexSilently(month / 10);
				this.unitsWheel.setIndexSilently(month - 1);
				this.selectedMonth = month - 1;
			} catch (NumberFormatException localNumberFormatException) {
				localNumberFormatException.printStackTrace();
			}
	}

	public String getMonth() {
		return this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText();
	}

	public void setTextColor(int paramInt) {
		this.tensWheel.setTextColor(paramInt);
		this.unitsWheel.setTextColor(paramInt);
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		int i = MeasureSpec.getSize(paramInt1);
		int j = MeasureSpec.getSize(paramInt2);

		// Each wheel gets half the width, so an odd pixel stays unused.
		this.unitWidth = (i / 2);
		this.tensWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(j, MeasureSpec.EXACTLY));
		this.unitsWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(j, MeasureSpec.EXACTLY));

		setMeasuredDimension(i, j);
		this.measuredHeight = getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		this.tensWheel.layout(0, 0, this.unitWidth, this.measuredHeight);
		this.unitsWheel.layout(this.unitWidth, 0, 2 * this.unitWidth, this.measuredHeight);

	}

	// Once a vertical drag passes the touch slop, later move events are intercepted.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		boolean result = true;
		int action = paramMotionEvent.getAction();
		// Action codes are 0 down, 1 up, 2 move and 3 cancel. A move while already intercepting
		// returns true without reaching the checks below.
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
}
