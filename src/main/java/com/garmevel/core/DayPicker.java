/*
 * Shows a day of the month as two WheelPicker columns side by side, a tens digit on the left and a
 * units digit on the right, and reports the day as their two texts joined. setMaxDayCount fills
 * both wheels for a month of 28 to 31 days, and setOwnerDate refills them and goes back to the
 * first day when the year or month changes; at construction both follow the current month and day.
 * A vertical drag anywhere in the view is intercepted once it passes the touch slop and moves only
 * the units wheel, which snaps when the finger lifts or flings when the GestureDetector sees a
 * fling. Each wheel reports its events to a listener object that is given this picker.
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

public class DayPicker extends ViewGroup implements GestureDetector.OnGestureListener {
	/**
	 * Half the measured width, set in onMeasure and used by onLayout to split the view into two
	 * columns.
	 */
	private int unitWidth;
	private int measuredHeight;
	/**
	 * Package access, unlike the units wheel, so other classes in the package can reach the tens
	 * wheel directly.
	 */
	WheelPicker tensWheel;
	private WheelPicker unitsWheel;
	private NotifyListener listener;
	private GestureDetector gestureDetector;
	private int touchSlop;
	private boolean intercepting = false;
	private boolean flinging = false;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent, so the first move delta handled here is
	 * measured from the Y at which interception began.
	 */
	private int lastTouchY;
	/**
	 * Starts at the current year and month, so a setOwnerDate call for that same month changes
	 * nothing.
	 */
	private int ownerYear = 0;
	private int ownerMonth = 0;

	public DayPicker(Context context) {
		super(context);
		initViews();
	}

	public DayPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DayPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		// A clickable view consumes ACTION_DOWN in View.onTouchEvent, so the later move and up
		// events of a drag are delivered to this view.
		setClickable(true);
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.gestureDetector = new GestureDetector(getContext(), this);
		this.tensWheel = new WheelPicker(getContext());
		this.unitsWheel = new WheelPicker(getContext());
		addView(this.tensWheel);
		addView(this.unitsWheel);
		this.tensWheel.setPickerListener(new DayPickerCommitListener(this));
		this.unitsWheel.setPickerListener(new DayPickerStepListener(this));

		Calendar calendar = Calendar.getInstance();
		this.ownerYear = calendar.get(Calendar.YEAR);
		this.ownerMonth = (1 + calendar.get(Calendar.MONTH));
		// For day 25, tens goes to index 2 and units to index 24, which holds "5".
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The texts are set before the indexes, so the indexes that follow refer to the entries
		// for this month.
		setMaxDayCount(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		this.tensWheel.setIndexSilently(day / 10);
		this.unitsWheel.setIndexSilently(day - 1);
	}

	public void setTypeface(Typeface typeface) {
		this.tensWheel.setTypeface(typeface);
		this.unitsWheel.setTypeface(typeface);
	}

	final void notifyListener() {
		// Sends the same two-character text as getDay, and does nothing until setDayPickerListener
		// has been called with a listener.
		if (this.listener != null)
			this.listener.onNotify(this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText());
	}

	public void setDayPickerListener(NotifyListener listener) {
		this.listener = listener;
	}

	public void setDay(String dayString) {
		int day = 0;
		// A null or empty string leaves both wheels as they were, and so does a string that does
		// not parse; "07" gives day 7, so tens index 0 and units index 6.
		if (!TextUtils.isEmpty(dayString))
			try {
				day = Integer.parseInt(dayString);
				this.tensWheel.setIndexSilently(day / 10);
				this.unitsWheel.setIndexSilently(day - 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
	}

	public String getDay() {
		return this.tensWheel.getCurrentText() + this.unitsWheel.getCurrentText();
	}

	public void setOwnerDate(int year, int month) {
		// Nothing is refilled or reset when both year and month match the values already held.
		if ((this.ownerYear != year) || (this.ownerMonth != month)) {
			this.ownerYear = year;
			this.ownerMonth = month;
			Calendar calendar = Calendar.getInstance();
			// The month argument counts from 1 while Calendar counts from 0. Setting the day to 1
			// keeps a lenient Calendar from rolling over into the next month, as a day of 31 in a
			// shorter month would.
			calendar.set(year, month - 1, 1);
			setMaxDayCount(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			// After any month change the wheels show "0" and "1", that is, day 01.
			this.tensWheel.setIndexSilently(0);
			this.unitsWheel.setIndexSilently(0);
		}
	}

	// The units wheel holds one entry per day of the month, so its index is the day minus one.
	public void setMaxDayCount(int dayCount) {
		switch (dayCount) {
		case 28: {
			LinkedList<String> tensTexts = new LinkedList<String>();
			tensTexts.add("0");
			tensTexts.add("1");
			tensTexts.add("2");
			tensWheel.setTexts(tensTexts);

			LinkedList<String> unitsTexts = new LinkedList<String>();
			for (int i = 1; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			// For 28 days this last run is 0 to 8 (days 20 to 28), which brings the count to 9 +
			// 10 + 9 = 28 entries.
			for (int i = 0; i < 9; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			unitsWheel.setTexts(unitsTexts);
			break;
		}
		case 29: {
			LinkedList<String> tensTexts = new LinkedList<String>();
			tensTexts.add("0");
			tensTexts.add("1");
			tensTexts.add("2");
			tensWheel.setTexts(tensTexts);

			LinkedList<String> unitsTexts = new LinkedList<String>();
			for (int i = 1; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			unitsWheel.setTexts(unitsTexts);
			break;
		}
		case 30: {
			LinkedList<String> tensTexts = new LinkedList<String>();
			tensTexts.add("0");
			tensTexts.add("1");
			tensTexts.add("2");
			tensTexts.add("3");
			tensWheel.setTexts(tensTexts);

			LinkedList<String> unitsTexts = new LinkedList<String>();
			for (int i = 1; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			unitsTexts.add("0");
			unitsWheel.setTexts(unitsTexts);
			break;
		}
		case 31: {
			LinkedList<String> tensTexts = new LinkedList<String>();
			tensTexts.add("0");
			tensTexts.add("1");
			tensTexts.add("2");
			tensTexts.add("3");
			tensWheel.setTexts(tensTexts);

			LinkedList<String> unitsTexts = new LinkedList<String>();
			for (int i = 1; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			for (int i = 0; i < 10; i++) {
				unitsTexts.add(String.valueOf(i));
			}
			// Days 30 and 31 end in "0" and "1", giving 9 + 10 + 10 + 2 = 31 entries.
			unitsTexts.add("0");
			unitsTexts.add("1");
			unitsWheel.setTexts(unitsTexts);
			break;
		}
		// Any day count outside 28 to 31 passes null to both wheels.
		default:
			this.tensWheel.setTexts(null);
			this.unitsWheel.setTexts(null);
			break;
		}
	}

	public void setTextColor(int color) {
		this.tensWheel.setTextColor(color);
		this.unitsWheel.setTextColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure-spec modes are not read, so the view takes the full size it is offered even
		// under a wrap-content spec.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Integer division, so an odd width such as 301 gives two columns of 150 and leaves the
		// last pixel unused.
		this.unitWidth = (width / 2);
		this.tensWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		this.unitsWheel.measure(View.MeasureSpec.makeMeasureSpec(this.unitWidth, MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
		// Cached for onLayout, which does not use the bounds it is passed.
		this.measuredHeight = getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Tens fill the left half and units the right half, each with the full measured height.
		this.tensWheel.layout(0, 0, this.unitWidth, this.measuredHeight);
		this.unitsWheel.layout(this.unitWidth, 0, 2 * this.unitWidth, this.measuredHeight);
	}

	// Once a vertical drag passes the touch slop, later move events are intercepted.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = true;
		int action = event.getAction();
		// A move that arrives while already intercepting returns true at once and skips the checks
		// below.
		if (action != MotionEvent.ACTION_MOVE || !this.intercepting) {
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.lastTouchY = ((int) event.getY());
				this.intercepting = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				// With a slop of 8, a move of 10 pixels from the down point starts interception,
				// while a move of 8 pixels does not.
				if (Math.abs(y - this.lastTouchY) > this.touchSlop) {
					this.lastTouchY = y;
					this.intercepting = true;
					// This keeps a scrolling parent from taking over the drag once this picker has
					// claimed it.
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

			// Returns the result of ViewGroup's own check, which decides whether this view takes
			// over the events.
			result = super.onInterceptTouchEvent(event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector is fed first, so on ACTION_UP onFling has already set flinging before the
		// check below reads it.
		this.gestureDetector.onTouchEvent(event);

		// 按下
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.lastTouchY = ((int) event.getY());
		// 滑动
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Each move adds only its own delta: with a last Y of 100, a new Y of 112 and a wheel
			// offset of 5, the new offset is 17.
			int offset = (int) event.getY() - this.lastTouchY + this.unitsWheel.getOffset();
			this.unitsWheel.setOffset(offset);
			this.lastTouchY = ((int) event.getY());
		}
		// 抬起
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A fling has already started the wheel moving, so the snap is skipped then. The flag
			// is cleared afterwards, so the next gesture starts unflagged.
			if (!this.flinging)
				this.unitsWheel.snapToNearest();
			this.flinging = false;
		}
		// Because the view is clickable, the superclass returns true for these events, which keeps
		// the gesture's events coming here.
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
		this.flinging = true;
		// The vertical velocity is cut to an int and passed only to the units wheel. The return
		// value is not used, because onTouchEvent ignores what the detector returns.
		this.unitsWheel.fling((int) velocityY);
		return false;
	}
}
