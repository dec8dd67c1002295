/*
 * Shows a month as two side-by-side wheels, a tens wheel holding 0 and 1 and a units wheel with
 * one entry per month, and reads the month back by joining their current texts. initViews and
 * setMonth set both wheels from one number, so month 11 puts the tens wheel on index 1 ("1") and
 * the units wheel on index 10 ("1"), giving "11". Touch handling detects when a vertical drag
 * starts, then drags, flings and snaps only the units wheel, with a flag from onFling deciding
 * whether a release snaps.
 */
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

public class MonthPicker extends ViewGroup implements GestureDetector.OnGestureListener {
	private int unitWidth;
	private int measuredHeight;
	WheelPicker tensWheel;
	private WheelPicker unitsWheel;
	private ChangeListener listener;
	private GestureDetector gestureDetector;
	private int touchSlop;
	private boolean intercepting = false;
	/**
	 * Set by onFling and read then cleared on ACTION_UP, so a release that ends a fling skips the
	 * snap.
	 */
	private boolean flinging = false;
	/**
	 * Y of the last handled touch; both the slop test and the drag deltas are measured from it.
	 */
	private int lastTouchY;
	int selectedMonth = -1;

	public MonthPicker(Context context) {
		super(context);
		initViews();
	}

	public MonthPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MonthPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		// A clickable view's default onTouchEvent consumes ACTION_DOWN, so this view keeps
		// receiving the move and up events of the gesture.
		setClickable(true);
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.gestureDetector = new GestureDetector(getContext(), this);
		this.tensWheel = new WheelPicker(getContext());
		this.unitsWheel = new WheelPicker(getContext());
		addView(this.tensWheel);
		addView(this.unitsWheel);
		this.tensWheel.setPickerListener(new MonthPickerCommitListener(this));
		this.unitsWheel.setPickerListener(new MonthPickerKeyListener(this));

		LinkedList<String> tensTexts = new LinkedList<String>();
		tensTexts.add("0");
		tensTexts.add("1");
		tensWheel.setTexts(tensTexts);

		// The units wheel holds one entry per month, so its index is the month minus one.
		LinkedList<String> unitsTexts = new LinkedList<String>();
		for (int i = 1; i < 10; i++) {
			unitsTexts.add(String.valueOf(i));
		}
		unitsTexts.add("0");
		unitsTexts.add("1");
		unitsTexts.add("2");
		unitsWheel.setTexts(unitsTexts);

		// Calendar.MONTH is zero-based, hence the +1; in March it gives 3, putting the tens wheel
		// on "0" and the units wheel on index 2, "3".
		int month = 1 + Calendar.getInstance().get(Calendar.MONTH);
		tensWheel.setIndexSilently(month / 10);
		unitsWheel.setIndexSilently(month - 1);
		selectedMonth = month - 1;

	}

	public void setTypeface(Typeface typeface) {
		this.tensWheel.setTypeface(typeface);
		this.unitsWheel.setTypeface(typeface);
	}

	/**
	 * Sends the same two-character text getMonth returns, such as "09"; nothing happens when no
	 * listener is set.
	 */
	final void notifyListener() {
		if (this.listener != null)
			this.listener.onChanged(this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText());
	}

	public void setMonthPickerListener(ChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty or null input is ignored and a non-numeric one only prints the stack trace, leaving
	 * both wheels where they were; "07" parses to 7, so a leading zero is accepted.
	 */
	public void setMonth(String monthString) {
		int month = 0;
		if (!TextUtils.isEmpty(monthString))
			try {
				month = Integer.parseInt(monthString);
				this.tensWheel.setIndexSilently(month / 10);
				this.unitsWheel.setIndexSilently(month - 1);
				this.selectedMonth = month - 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
	}

	public String getMonth() {
		return this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText();
	}

	public void setTextColor(int color) {
		this.tensWheel.setTextColor(color);
		this.unitsWheel.setTextColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Each wheel gets half the width, so an odd width leaves one pixel unused.
		this.unitWidth = (width / 2);
		this.tensWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		this.unitsWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

		setMeasuredDimension(width, height);
		this.measuredHeight = getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		this.tensWheel.layout(0, 0, this.unitWidth, this.measuredHeight);
		this.unitsWheel.layout(this.unitWidth, 0, 2 * this.unitWidth, this.measuredHeight);

	}

	// Once a vertical drag passes the touch slop, later move events are intercepted.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = true;
		int action = event.getAction();
		// A move while already intercepting returns true without reaching the checks below.
		if (action != MotionEvent.ACTION_MOVE || !this.intercepting) {
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.lastTouchY = ((int) event.getY());
				this.intercepting = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				// With a slop of 16 and a down at y=100, a move to 110 stays inside it while a
				// move to 120 sets the flag and makes 120 the new reference; until then the
				// reference stays at the down point.
				if (Math.abs(y - this.lastTouchY) > this.touchSlop) {
					this.lastTouchY = y;
					this.intercepting = true;
					// Stops a scrolling parent from taking over the drag once it belongs to this
					// picker.
					if (getParent() != null)
						getParent().requestDisallowInterceptTouchEvent(true);
					break;
				} else {
					this.intercepting = false;
					break;
				}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				this.intercepting = false;
				break;
			}

			result = super.onInterceptTouchEvent(event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first so that, when a release is a fling, onFling has already set
		// flinging before the ACTION_UP check below.
		this.gestureDetector.onTouchEvent(event);

		// 按下
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.lastTouchY = ((int) event.getY());
		// 滑动
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Adds only the change since the last event to the wheel's offset: going from 120 to
			// 135 with an offset of -10 gives 5.
			int offset = (int) event.getY() - this.lastTouchY + this.unitsWheel.getOffset();
			this.unitsWheel.setOffset(offset);
			this.lastTouchY = ((int) event.getY());
		}
		// 抬起
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!this.flinging)
				this.unitsWheel.snapToNearest();
			this.flinging = false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the units wheel is flung; the return value has no effect because onTouchEvent
		// ignores the detector's result.
		this.flinging = true;
		this.unitsWheel.fling((int) velocityY);
		return false;
	}
}
