/*
 * Shows three month cards stacked in a portrait stage and lets a vertical drag or fling move
 * between months. Touch events update offsetY. dispatchDraw draws the current card shifted by
 * offsetY over the neighbour it uncovers, and a Scroller animates offsetY to zero or to plus or
 * minus scrollLimit when the finger lifts. When that animation ends, computeScroll swaps the card
 * references, shifts the reused card by two months and writes the new showing and selected date to
 * CalendarConfiguration. applyConfiguration then plays a hide/show animation, re-dates the cards,
 * or rebinds them, and dateChanged decides which.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.garmevel.core.BaseContainerView;
import com.garmevel.core.BaseViewGroup;

import java.util.Calendar;

public class FinalPortraitCardStageView extends BaseViewGroup implements
		GestureDetector.OnGestureListener, CalendarStage {
	private GestureDetector gestureDetector;
	private Scroller scroller;

	/**
	 * True once a move passes touchSlop during interception; while it is set, later ACTION_MOVE
	 * events are intercepted at once.
	 */
	private boolean dragging = false;
	private float downY = 0;
	private float lastTouchY = 0;
	/**
	 * Vertical shift of the current card in pixels; positive reveals nextCard and negative reveals
	 * prevCard.
	 */
	private float offsetY = 0;
	/**
	 * Scroller position captured when a touch lands while a snap is still running; it is added to
	 * later drag offsets so the card continues from where the animation stopped.
	 */
	private float flingOffset = 0;
	/**
	 * Set by onFling so the ACTION_UP of the same gesture does not start a second snap.
	 */
	private boolean flinging = false;
	/**
	 * True for a snap back to zero; computeScroll uses it to decide whether a page change is
	 * committed.
	 */
	private boolean centering;
	/**
	 * 1 for a snap to +scrollLimit, -1 for a snap to -scrollLimit, 0 for centering; commitPage
	 * reads it to choose which neighbour becomes current.
	 */
	private int pendingDirection = 0;
	/**
	 * Set after a completed page change so the configuration change that follows rebinds the cards
	 * instead of animating again.
	 */
	private boolean dateChanged;
	private Camera camera = new Camera();
	private Matrix cameraMatrix = new Matrix();
	/**
	 * Distance a page snap travels: the measured height minus the portrait navigation bar height.
	 */
	private int scrollLimit;
	private int measuredHeight;
	private int touchSlop;
	private FinalCardView nextCard;
	private FinalCardView currentCard;
	private FinalCardView prevCard;

	private Rect prevCardRect;
	private Rect contentRect;
	private Rect currentCardRect;
	private Rect nextCardRect;

	private BaseContainerView containerView;

	public FinalPortraitCardStageView(Context context) {
		super(context);
	}

	public FinalPortraitCardStageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinalPortraitCardStageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onInit() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		gestureDetector = new GestureDetector(this.getContext(), this);
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		contentRect = new Rect();
		prevCardRect = new Rect();
		nextCardRect = new Rect();
		currentCardRect = new Rect();

		// currentCard is added last, so it is the last child and receives touches first;
		// bringCurrentToFront restores that order after every swap.
		prevCard = new FinalCardView(getContext());
		addView(prevCard);

		nextCard = new FinalCardView(getContext());
		addView(nextCard);

		currentCard = new FinalCardView(getContext());
		addView(currentCard);
		// Passing false sets the card dates directly from the showing date without playing the
		// stage animation.
		showWithAnimation(false);
		updateFlyable();
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	protected boolean usesThemeBackground() {
		return false;
	}

	@Override
	public void applyConfiguration(CalendarConfiguration config, Bundle changes) {
		// the flip animation should be triggered when showing date changed only
		if (CalendarConfiguration.isShowingDateChanged(changes) && !dateChanged) {
			// Only year and month are compared: showing and selected dates in the same month give
			// false and no flip, while a different month or year gives true.
			int[] showingNums = CalendarConfiguration.parseDate(config.getShowingDate());
			int[] selectNums = CalendarConfiguration.parseDate(config.getSelectedDate());
			boolean cardFlipAnimationEnabled = showingNums[0] != selectNums[0]
					|| showingNums[1] != selectNums[1];
			showWithAnimation(cardFlipAnimationEnabled);
		} else {
			// Reached on any other change or right after a drag committed a page; clearing
			// dateChanged here means only one configuration change is skipped.
			dateChanged = false;
			prevCard.bindConfiguration(config, changes);
			nextCard.bindConfiguration(config, changes);
			currentCard.bindConfiguration(config, changes);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		prevCard.handleResult(requestCode, resultCode, data);
		nextCard.handleResult(requestCode, resultCode, data);
		currentCard.handleResult(requestCode, resultCode, data);
	}

	@Override
	public void setBounds(Rect contentArea) {
		// sync curr month body bounds
		contentRect.set(contentArea);
		nextCardRect.set(contentArea);
		prevCardRect.set(contentArea);
		currentCardRect.set(contentArea);
		// This method only sets the rects; the layout work is deferred by posting a runnable to
		// the view's message queue.
		post(new PortraitLayoutRunnable(this));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		{
			// Each card is measured exactly to its rect, and setBounds makes all three rects
			// equal, so the cards overlap.
			nextCard.measure(
					MeasureSpec.makeMeasureSpec(nextCardRect.width(),
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(nextCardRect.height(),
							MeasureSpec.EXACTLY));

			prevCard.measure(
					MeasureSpec.makeMeasureSpec(prevCardRect.width(),
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(prevCardRect.height(),
							MeasureSpec.EXACTLY));

			currentCard.measure(
					MeasureSpec.makeMeasureSpec(currentCardRect.width(),
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(currentCardRect.height(),
							MeasureSpec.EXACTLY));

			setMeasuredDimension(width, height);
			measuredHeight = this.getMeasuredHeight();
			// Example: a height of 1600 and a 100 px navigation bar give a scrollLimit of 1500.
			scrollLimit = measuredHeight - getNavigationBarHeight(Configuration.ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		nextCard.layout(nextCardRect.left, nextCardRect.top,
				nextCardRect.right, nextCardRect.bottom);

		prevCard.layout(prevCardRect.left, prevCardRect.top,
				prevCardRect.right, prevCardRect.bottom);

		currentCard.layout(currentCardRect.left, currentCardRect.top,
				currentCardRect.right, currentCardRect.bottom);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// keep the gesture once a vertical drag has started
		if (ev.getAction() == MotionEvent.ACTION_MOVE && dragging) {
			return true;
		}

		boolean handled = false;

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A down during a running snap stops it and keeps its position in flingOffset, so the
			// drag starts from the card's current shift instead of jumping back to zero.
			if (scroller.isFinished()) {
				flingOffset = 0;
			} else {
				flingOffset = scroller.getCurrY();
				// fling -> direct touch
				scroller.forceFinished(true);
			}
			invalidate();
			lastTouchY = ev.getY();
			downY = ev.getY();
			dragging = false;
			flinging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			final float y = ev.getY();
			// Movement is measured from the last recorded Y, which is only updated when a move
			// passes touchSlop, so small jitter never starts a drag.
			if (Math.abs(y - lastTouchY) > touchSlop) {
				lastTouchY = y;
				if (getParent() != null) {
					// Stops ancestors from taking the gesture once a vertical drag begins.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				handled = true;
			}
			dragging = handled;

			// downY follows each intercepted move, so onTouchEvent measures the drag from the last
			// intercepted position.
			downY = ev.getY();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragging = false;
			break;
		}

		// The intercept decision itself is left to the superclass; dragging only short-circuits
		// later moves at the top of this method.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so on ACTION_UP onFling can set flinging before the
		// release check below runs.
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchY = event.getY();
			downY = event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A finger moving down makes lastTouchY larger than downY and offsetY negative, which
			// reveals prevCard; moving up makes it positive.
			offsetY = downY - lastTouchY;

			if (flingOffset != 0) {

				offsetY += flingOffset;

			}
			invalidate();
			lastTouchY = event.getY();
		}

		// On release without a fling, drags under a third of the height snap back and larger ones
		// finish the page turn in the drag's direction. Example: a height of 1200 gives a
		// threshold of 400, so a 300 px drag centers and a 500 px downward drag calls snapToNext.
		if (event.getAction() == MotionEvent.ACTION_UP && !flinging) {
			if (event.getY() >= downY) {
				if (Math.abs(event.getY() - downY) < measuredHeight / 3) {
					snapToCenter();
				} else {
					snapToNext();
				}
			} else {
				if (Math.abs(event.getY() - downY) < measuredHeight / 3) {
					snapToCenter();
				} else {
					snapToPrevious();
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Any fling decides the outcome, whatever its speed, and only zero vertical velocity
		// centers. Upward (negative) velocity sends the offset to +scrollLimit and downward
		// velocity sends it to -scrollLimit.
		flinging = true;
		if (velocityY < 0) {
			snapToPrevious();
		} else if (velocityY > 0) {
			snapToNext();
		} else {
			snapToCenter();
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The neighbours are drawn untransformed underneath the current card. Only the one on the
		// side being uncovered is drawn, and neither is drawn when offsetY is zero.
		long drawingTime = getDrawingTime();

		// Draw bottom part
		if (offsetY > 0) {
			int sc = canvas.save();
			drawChild(canvas, nextCard, drawingTime);
			canvas.restoreToCount(sc);
		}

		if (offsetY < 0) {
			int sc = canvas.save();
			drawChild(canvas, prevCard, drawingTime);
			canvas.restoreToCount(sc);
		}

		// Draw current screen
		int sc = canvas.save();
		// The Camera translation becomes a matrix concatenated onto the canvas, so only
		// currentCard is shifted; restoring both the camera and the canvas keeps the shift out of
		// later draws.
		camera.save();
		camera.translate(0, offsetY, 0);
		camera.getMatrix(cameraMatrix);
		canvas.concat(cameraMatrix);

		drawChild(canvas, currentCard, drawingTime);

		camera.restore();
		canvas.restoreToCount(sc);
		// Updates the action bar alpha for the offset just drawn.
		findContainerView();
	}

	@Override
	public void computeScroll() {
		Scroller s = this.scroller;
		// Each frame copies the scroller position into offsetY and invalidates until the scroller
		// finishes.
		if (s.computeScrollOffset()) {
			offsetY = s.getCurrY();
			// 松手之后继续滑动的offset已经完成，切换下一页
			if (s.isFinished()) {
				// removeFromFlipped runs on the outgoing card, before commitPage swaps the
				// references.
				if (!centering)
					currentCard.removeFromFlipped();
				resetDrag();
				commitPage();
				updateFlyable();
				findContainerView();
				dateChanged = !centering;
				if (!centering) {
					// The new date is day 1 of the card's month, or today's day when that month is
					// today's month. Both the showing and the selected date are set to it.
					int[] curDate = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getTodayDate());
					boolean sameMonth = curDate[0] == currentCard.getBaseYear()
							&& curDate[1] == currentCard.getBaseMonth();
					String sDate = currentCard.getBaseYear() + "-"
							+ currentCard.getBaseMonth()
							+ (sameMonth ? ("-" + curDate[2]) : "-" + 1);
					CalendarConfiguration.getInstance().setShowingDate(sDate);
					CalendarConfiguration.getInstance().setSelectedDate(sDate);
				}
			} else {
				invalidate();
			}
		}
		super.computeScroll();
	}

	void reloadOtherMonthHeaders(int month) {
		prevCard.reloadHeaderIfOtherMonth(month);
		nextCard.reloadHeaderIfOtherMonth(month);
		currentCard.reloadHeaderIfOtherMonth(month);
	}

	private void showWithAnimation(boolean status) {
		if (status) {
			// set animation listener
			Animation aniShow = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_card_stage_show);
			Animation aniHide = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_card_stage_hide);
			aniHide.setAnimationListener(new FlipAnimationListener(this, aniShow));
			startAnimation(aniHide);
		} else {
			setCardDates();
		}
	}

	/**
	 * Builds the three months around the showing date. Calendar months are zero-based, hence the
	 * -1 and +1, and starting from day 1 keeps month arithmetic from spilling over. Example: month
	 * 1 gives prevCard month 12 of the previous year and nextCard month 2.
	 */
	final void setCardDates() {
		int[] showingDate = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getShowingDate());
		int year = showingDate[0];
		int month = showingDate[1];
		{
			currentCard.setDate(year, month, false);

			Calendar cal = Calendar.getInstance();
			cal.set(year, month - 1, 1);

			cal.add(Calendar.MONTH, -1);
			int prevYear = cal.get(Calendar.YEAR);
			int prevMonth = cal.get(Calendar.MONTH) + 1;
			prevCard.setDate(prevYear, prevMonth, false);

			// Adding 2 steps from the previous month, past the current one, to the next.
			cal.add(Calendar.MONTH, 2);
			int nextYear = cal.get(Calendar.YEAR);
			int nextMonth = cal.get(Calendar.MONTH) + 1;
			nextCard.setDate(nextYear, nextMonth, false);
		}
	}

	private void findContainerView() {
		// The nearest BaseContainerView ancestor is looked up once and cached; when there is none,
		// the action bar is left untouched.
		if (containerView == null) {
			ViewParent parent = this.getParent();
			while (parent != null) {
				if (parent instanceof BaseContainerView) {
					containerView = (BaseContainerView) parent;
					break;
				}
				parent = parent.getParent();
			}
		}
		if (containerView == null)
			return;
		// Fades the action bar while nextCard is being revealed. Example: measuredHeight 1200 and
		// header height 100 give beginChangeAlpha 900. An offset of 50 gives alpha 0.5, offsets
		// from 100 to 900 give 0, 950 gives 0.5, and 1000 or more gives 1. Zero or negative
		// offsets keep the bar opaque.
		if (offsetY > 0) {
			float mHeaderH = containerView.getActionBarHeight()
					- containerView.getStatusBarHeight();

			float beginChangeAlpha = measuredHeight - 3 * mHeaderH;
			float alpha = 0;
			if (offsetY > beginChangeAlpha) {
				alpha = (offsetY - beginChangeAlpha) / mHeaderH;
			} else {
				alpha = (mHeaderH - offsetY) / mHeaderH;
			}
			if (alpha < 0)
				alpha = 0;
			if (alpha > 1f)
				alpha = 1f;
			containerView.setActionBarAlpha(alpha);
		} else {
			containerView.setActionBarAlpha(1f);
		}
	}

	private void updateFlyable() {
		// Only the current card is flyable; this is called after each swap so the flag follows
		// whichever card is now current.
		nextCard.setFlyable(false);
		prevCard.setFlyable(false);
		currentCard.setFlyable(true);
	}

	private void bringCurrentToFront() {
		// Re-adding moves currentCard to the end of the child list, which ViewGroup treats as
		// topmost for touch dispatch.
		removeView(currentCard);
		addView(currentCard);
	}

	private void resetDrag() {
		downY = 0;
		lastTouchY = 0;
		offsetY = 0;
	}

	private void snapToCenter() {
		pendingDirection = 0;
		centering = true;
		// Animates from the current offset by its negative, ending at zero; offsets are truncated
		// to int.
		scroller.startScroll(0, (int) offsetY, 0, (int) -offsetY);
		invalidate();
	}

	private void snapToPrevious() {
		pendingDirection = 1;
		centering = false;
		// Ends at +scrollLimit; for example, an offset of 200 with a limit of 1500 scrolls 1300
		// more.
		scroller.startScroll(0, (int) offsetY, 0, (int) (scrollLimit - offsetY));
		invalidate();
	}

	private void snapToNext() {
		pendingDirection = -1;
		centering = false;
		scroller.startScroll(0, (int) offsetY, 0,
				(int) (-scrollLimit - offsetY));
		invalidate();
	}

	private void commitPage() {
		// Direction 1 promotes nextCard, and the old current card becomes nextCard, moved two
		// months ahead so it sits one month after the new current. Direction -1 mirrors this with
		// prevCard and moves the old current card back two months.
		if (pendingDirection == 1) {
			FinalCardView tmp = currentCard;
			currentCard = nextCard;
			nextCard = tmp;
			nextCard.setMonthOffset(2);
			prevCard.pausePages();
			bringCurrentToFront();
		} else if (pendingDirection == -1) {
			FinalCardView tmp = currentCard;
			currentCard = prevCard;
			prevCard = tmp;
			prevCard.setMonthOffset(-2);
			nextCard.refreshPageKey();
			bringCurrentToFront();
		} else {
			// A centered snap changes no dates; each card is only reset.
			prevCard.resetStatic();
			nextCard.resetStatic();
			currentCard.resetStatic();
		}
	}

	/**
	 * The same listener is set on all three cards, so it keeps working whichever card becomes
	 * current.
	 */
	public void setOnHeaderImageChangedListener(PageLoadedListener l) {
		prevCard.setOnHeaderImageChangedListener(l);
		nextCard.setOnHeaderImageChangedListener(l);
		currentCard.setOnHeaderImageChangedListener(l);
	}

	public void setOnSelectDayLongClickListener(DayActionListener l) {
		if (prevCard != null)
			prevCard.setOnSelectDayLongClickListener(l);

		if (nextCard != null)
			nextCard.setOnSelectDayLongClickListener(l);

		if (currentCard != null)
			currentCard.setOnSelectDayLongClickListener(l);
	}
}
