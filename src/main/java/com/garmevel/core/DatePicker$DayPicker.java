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
 * Two-wheel day selector. The day is the tens text followed by the units text, and the range
 * follows the owning year and month.
 */
public class DatePicker$DayPicker extends ViewGroup implements GestureDetector.OnGestureListener {
	private int unitWidth;
	private int measuredHeight;
	WheelPicker tensWheel;
	private WheelPicker unitsWheel;
	private NotifyListener listener;
	private GestureDetector gestureDetector;
	private int touchSlop;
	private boolean intercepting = false;
	private boolean flinging = false;
	private int lastTouchY;
	private int ownerYear = 0;
	private int ownerMonth = 0;

	public DatePicker$DayPicker(Context paramContext) {
		super(paramContext);
		initViews();
	}

	public DatePicker$DayPicker(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initViews();
	}

	public DatePicker$DayPicker(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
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
		this.tensWheel.setPickerListener(new DayPickerCommitListener(this));
		this.unitsWheel.setPickerListener(new DayPickerStepListener(this));

		// ownerYear and ownerMonth start at today's values, so a later setOwnerDate with the same
		// year and month keeps the shown day. Calendar.MONTH counts from 0, hence the +1.
		Calendar localCalendar = Calendar.getInstance();
		this.ownerYear = localCalendar.get(Calendar.YEAR);
		this.ownerMonth = (1 + localCalendar.get(Calendar.MONTH));
		// maxDay holds today's day of the month here, not the month length. For 25, tens goes to
		// index 2 and units to index 24, which holds "5".
		int maxDay = localCalendar.get(Calendar.DAY_OF_MONTH);
		setMaxDayCount(localCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		this.tensWheel.setIndexSilently(maxDay / 10);
		this.unitsWheel.setIndexSilently(maxDay - 1);
	}

	public void setTypeface(Typeface paramTypeface) {
		this.tensWheel.setTypeface(paramTypeface);
		this.unitsWheel.setTypeface(paramTypeface);
	}

	final void notifyListener() {
		if (this.listener != null)
			this.listener.onNotify(this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText());
	}

	public void setDayPickerListener(NotifyListener paramNotifyListener) {
		this.listener = paramNotifyListener;
	}

	/**
	 * Null, empty or non-numeric input is ignored. "09" parses to 9: tens index 0 and units index
	 * 8, showing "09".
	 */
	public void setDay(String dayString) {
		int maxDay = 0;
		if (!TextUtils.isEmpty(dayString))
			try {
				maxDay = Integer.valueOf(dayString).intValue();
				this.tensWheel.setIndexSilently(maxDay / 10);
				this.unitsWheel.setIndexSilently(maxDay - 1);
			} catch (NumberFormatException localNumberFormatException) {
				localNumberFormatException.printStackTrace();
			}
	}

	public String getDay() {
		return this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText();
	}

	/**
	 * Only a change of year or month rebuilds the wheels and resets both to index 0, showing "01".
	 * The month arrives 1-based and Calendar wants it 0-based. Setting day 1 keeps the calendar
	 * inside that month before its length is read.
	 */
	public void setOwnerDate(int paramInt1, int paramInt2) {
		if ((this.ownerYear != paramInt1) || (this.ownerMonth != paramInt2)) {
			this.ownerYear = paramInt1;
			this.ownerMonth = paramInt2;
			Calendar localCalendar = Calendar.getInstance();
			localCalendar.set(paramInt1, paramInt2 - 1, 1);
			setMaxDayCount(localCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			this.tensWheel.setIndexSilently(0);
			this.unitsWheel.setIndexSilently(0);
		}
	}

	// The units wheel holds one entry per day of the month, so its index is the day minus one.
	public void setMaxDayCount(int paramInt) {
		// The units lists run 1–9, then 0–9 again, cut to the day count: 28 entries end at "8",
		// and 31 end with "0", "1". The tens wheel offers "3" only for 30 and 31.
		switch (paramInt) {
		case 28: {
			LinkedList<String> texts1 = new LinkedList<String>();
			texts1.add("0");
			texts1.add("1");
			texts1.add("2");
			tensWheel.setTexts(texts1);

			LinkedList<String> texts2 = new LinkedList<String>();
			for (int i = 1; i < 10; i++) {
				texts2.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				texts2.add(String.valueOf(i));
			}
			for (int i = 0; i < 9; i++) {
				texts2.add(String.valueOf(i));
			}
			unitsWheel.setTexts(texts2);
			break;
		}
		case 29: {
			LinkedList<String> texts1_1 = new LinkedList<String>();
			texts1_1.add("0");
			texts1_1.add("1");
			texts1_1.add("2");
			tensWheel.setTexts(texts1_1);

			LinkedList<String> texts2_1 = new LinkedList<String>();
			for (int i = 1; i < 10; i++) {
				texts2_1.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				texts2_1.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				texts2_1.add(String.valueOf(i));
			}
			unitsWheel.setTexts(texts2_1);
			break;
		}
		case 30: {
			LinkedList<String> texts1_2 = new LinkedList<String>();
			texts1_2.add("0");
			texts1_2.add("1");
			texts1_2.add("2");
			texts1_2.add("3");
			tensWheel.setTexts(texts1_2);

			LinkedList<String> texts2_2 = new LinkedList<String>();
			for (int i = 1; i < 10; i++) {
				texts2_2.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				texts2_2.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				texts2_2.add(String.valueOf(i));
			}
			texts2_2.add("0");
			unitsWheel.setTexts(texts2_2);
			break;
		}
		case 31: {
			LinkedList<String> texts1_3 = new LinkedList<String>();
			texts1_3.add("0");
			texts1_3.add("1");
			texts1_3.add("2");
			texts1_3.add("3");
			tensWheel.setTexts(texts1_3);

			LinkedList<String> texts2_3 = new LinkedList<String>();
			for (int i = 1; i < 10; i++) {
				texts2_3.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				texts2_3.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				texts2_3.add(String.valueOf(i));
			}
			texts2_3.add("0");
			texts2_3.add("1");
			unitsWheel.setTexts(texts2_3);
			break;
		}
		// Any other count gives both wheels null texts.
		default:
			this.tensWheel.setTexts(null);
			this.unitsWheel.setTexts(null);
			break;
		}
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
		// Action codes are 0 down, 1 up, 2 move and 3 cancel. A move that arrives while already
		// intercepting returns true at once and skips the checks below.
		if (action != 2 || !this.intercepting) {
			switch (action & 0xFF) {
			case 0:
				this.lastTouchY = ((int) paramMotionEvent.getY());
				this.intercepting = false;
				break;
			case 2:
				int i = (int) paramMotionEvent.getY();
				if (Math.abs(i - this.lastTouchY) > this.touchSlop) {
					// lastTouchY moves to the current point so the first drag delta in
					// onTouchEvent starts here instead of jumping by the slop.
					this.lastTouchY = i;
					this.intercepting = true;
					// Keeps the parent from taking over the vertical drag.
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
		// This has to run first: onFling is delivered on the up event and must set flinging before
		// the check below reads it.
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
			// After a fling the wheel is left to the fling. The flag is cleared for the next
			// gesture either way.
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
