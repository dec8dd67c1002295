/*
 * Shows a year as four side-by-side digit wheels, thousands (1 or 2) and hundreds, tens and units
 * (0 to 9 each), and reads it back by joining their current texts. initViews and setYear both map
 * a four-character string onto the wheels digit by digit, so "2025" sets indices 1, 0, 2 and 5 and
 * getYear then returns "2025". Interception starts once a vertical move passes the touch slop,
 * drags and flings move only the units wheel, and a release snaps that wheel unless the gesture
 * detector has just reported a fling.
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

public class YearPicker extends ViewGroup implements GestureDetector.OnGestureListener {
	WheelPicker thousandsWheel;
	WheelPicker hundredsWheel;
	WheelPicker tensWheel;
	private WheelPicker unitsWheel;
	private int unitWidth;
	private int measuredHeight;
	private SelectionListener listener;
	private GestureDetector gestureDetector;
	private int touchSlop;
	/**
	 * True from the move that passes the slop until the next down, up or cancel; while it is set,
	 * moves are intercepted without reaching the switch.
	 */
	private boolean intercepting = false;
	/**
	 * Raised by onFling while the release is processed and cleared right after the ACTION_UP check
	 * in onTouchEvent.
	 */
	private boolean flinging = false;
	/**
	 * Reference Y for both the slop test and the per-move drag delta.
	 */
	private int lastTouchY;

	public YearPicker(Context context) {
		super(context);
		initViews();
	}

	public YearPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public YearPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		// A clickable view's default onTouchEvent consumes ACTION_DOWN, so this view keeps getting
		// the rest of the gesture.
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
		LinkedList<String> thousandsTexts = new LinkedList<String>();
		thousandsTexts.add("1");
		thousandsTexts.add("2");
		thousandsWheel.setTexts(thousandsTexts);

		// Hundreds, tens and units each hold 0 to 9 in order, so for them the index equals the
		// digit.
		LinkedList<String> hundredsTexts = new LinkedList<String>();
		for (int i = 0; i < 10; i++) {
			hundredsTexts.add(String.valueOf(i));
		}
		hundredsWheel.setTexts(hundredsTexts);

		LinkedList<String> tensTexts = new LinkedList<String>();
		for (int i = 0; i < 10; i++) {
			tensTexts.add(String.valueOf(i));
		}
		tensWheel.setTexts(tensTexts);

		LinkedList<String> unitsTexts = new LinkedList<String>();
		for (int i = 0; i < 10; i++) {
			unitsTexts.add(String.valueOf(i));
		}
		unitsWheel.setTexts(unitsTexts);

		// Each character of the current year becomes an index, with one subtracted for the
		// thousands wheel: in 2025 it lands on index 1, "2", and the others on 0, 2 and 5.
		String strYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		thousandsWheel.setIndexSilently(Integer.valueOf(String.valueOf(strYear.charAt(0))) - 1);
		hundredsWheel.setIndexSilently(Integer.valueOf(String.valueOf(strYear.charAt(1))));
		tensWheel.setIndexSilently(Integer.valueOf(String.valueOf(strYear.charAt(2))));
		unitsWheel.setIndexSilently(Integer.valueOf(String.valueOf(strYear.charAt(3))));
	}

	/**
	 * Passes the same four-digit text getYear returns to onSelected; nothing happens when no
	 * listener is set.
	 */
	final void notifyListener() {
		if (this.listener != null)
			this.listener
					.onSelected(this.thousandsWheel.getCurrentText() + this.hundredsWheel.getCurrentText() +
							this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText());
	}

	public void setYearPickerListener(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only a non-empty four-character string is applied. The wheels are set one after another, so
	 * a non-digit stops the run partway: "20x5" moves the thousands and hundreds wheels, then the
	 * exception is printed and the tens and units wheels keep their old positions.
	 */
	public void setYear(String yearString) {
		if (!TextUtils.isEmpty(yearString) && yearString.length() == 4)
			try {
				thousandsWheel.setIndexSilently(Integer.valueOf(String.valueOf(yearString.charAt(0))) - 1);
				hundredsWheel.setIndexSilently(Integer.valueOf(String.valueOf(yearString.charAt(1))));
				tensWheel.setIndexSilently(Integer.valueOf(String.valueOf(yearString.charAt(2))));
				unitsWheel.setIndexSilently(Integer.valueOf(String.valueOf(yearString.charAt(3))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
	}

	public String getYear() {
		return this.thousandsWheel.getCurrentText() + this.hundredsWheel.getCurrentText() + this.tensWheel.getCurrentText()
				+ this.unitsWheel.getCurrentText();
	}

	public void setTextColor(int color) {
		this.thousandsWheel.setTextColor(color);
		this.hundredsWheel.setTextColor(color);
		this.tensWheel.setTextColor(color);
		this.unitsWheel.setTextColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Four equal columns by integer division; a 403px width gives 100px each and leaves 3px
		// unused at the right.
		this.unitWidth = (width / 4);
		this.thousandsWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		this.hundredsWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		this.tensWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		this.unitsWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

		setMeasuredDimension(width, height);
		this.measuredHeight = getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		this.thousandsWheel.layout(0, 0, this.unitWidth, this.measuredHeight);
		this.hundredsWheel.layout(this.unitWidth, 0, 2 * this.unitWidth, this.measuredHeight);
		this.tensWheel.layout(2 * this.unitWidth, 0, 3 * this.unitWidth, this.measuredHeight);
		this.unitsWheel.layout(3 * this.unitWidth, 0, 4 * this.unitWidth, this.measuredHeight);
	}

	// Once a vertical drag passes the touch slop, later move events are intercepted.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Stays true only on the early path for a move while intercepting; every other event
		// returns the ViewGroup default from below.
		boolean result = true;
		int action = event.getAction();
		// A move while already intercepting returns true at once.
		if (action != MotionEvent.ACTION_MOVE || !this.intercepting) {
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.lastTouchY = ((int) event.getY());
				this.intercepting = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				// With a slop of 16 and a down at y=100, a move to 110 is ignored while a move to
				// 120 sets the flag and makes 120 the new reference, so the next move is
				// intercepted.
				if (Math.abs(y - this.lastTouchY) > this.touchSlop) {
					this.lastTouchY = y;
					this.intercepting = true;
					// Keeps a scrolling parent from taking the drag once this picker has claimed
					// it.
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
		// The detector goes first so that on a fling release onFling has already raised flinging
		// before the ACTION_UP branch reads it.
		this.gestureDetector.onTouchEvent(event);

		// 按下
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.lastTouchY = ((int) event.getY());
		// 滑动
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Adds only the change since the previous event to the wheel's current offset, so
			// going from 120 to 135 with offset -10 yields 5; lastTouchY is then moved to the new
			// Y.
			int offset = (int) event.getY() - this.lastTouchY + this.unitsWheel.getOffset();
			this.unitsWheel.setOffset(offset);
			this.lastTouchY = ((int) event.getY());
		}
		// 抬起
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A plain release snaps the units wheel to the nearest entry; after a fling the snap
			// is skipped, and the flag is cleared either way for the next gesture.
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
		// Only the units wheel is flung, with the vertical velocity cut to an int; the return
		// value has no effect because onTouchEvent ignores the detector's result.
		this.flinging = true;
		this.unitsWheel.fling((int) velocityY);
		return false;
	}

	public void setTypeface(Typeface typeface) {
		this.thousandsWheel.setTypeface(typeface);
		this.hundredsWheel.setTypeface(typeface);
		this.tensWheel.setTypeface(typeface);
		this.unitsWheel.setTypeface(typeface);
	}
}
