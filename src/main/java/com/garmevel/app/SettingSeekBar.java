/*
 * Horizontal slider that keeps its value as a fraction from 0 to 1. It draws a thin track, a
 * theme-colored fill up to the thumb, and a two-layer circular thumb. Touches go through a
 * GestureDetector: onDown records whether the press landed on the thumb, and only then does
 * onScroll turn the finger's x into a new fraction via setPosition. setPosition clamps the value,
 * redraws and notifies the SettingSeekBarListener. onInterceptTouchEvent watches for horizontal
 * moves past the touch slop and asks ancestors to stop intercepting, so an enclosing scroller does
 * not take over the drag.
 */
package com.garmevel.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garmevel.core.BaseViewGroup;

public class SettingSeekBar extends BaseViewGroup implements GestureDetector.OnGestureListener {

  private int trackHeight;   //进度条高度
  private float thumbRadius; //滑钮半径
  private float position;    //滑钮位置  [0,1]

  private Rect trackRect;
  private Rect progressRect;

  private Paint trackPaint;
  private Paint thumbPaint;
  private Paint thumbInnerPaint;
  private int progressColor;

  /**
   * Cached in onMeasure; the position-to-pixel conversions below use it, so they only make sense
   * after a measure pass.
   */
  private int viewWidth;

  private GestureDetector gestureDetector;

  /**
   * Set on each press by onDown; onScroll moves the thumb only while it is true.
   */
  private boolean touchOnThumb;
  private int touchSlop;

  /**
   * True once a horizontal move past the slop has been seen in the current gesture, letting later
   * moves return early.
   */
  private boolean intercepting = false;
  private int lastTouchX;

  private SettingSeekBarListener seekChangedListener;

  public SettingSeekBar(Context context) {
    super(context);
  }

  public SettingSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SettingSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnSeekChangedListener(final SettingSeekBarListener listener) {
    this.seekChangedListener = listener;
  }

  /**
   * Clamps to the range, so 1.3 becomes 1 and -0.2 becomes 0, then redraws and passes the clamped
   * value to the listener. The listener fires on every call, even when the value is unchanged.
   */
  public void setPosition(float position) {
    this.position = position;
    if (this.position < 0) {
      this.position = 0;
    }
    if (this.position > 1) {
      this.position = 1;
    }
    postInvalidate();
    if (this.seekChangedListener != null) {
      seekChangedListener.onValueChanged(this, this.position);
    }
  }

  @Override protected void onInit() {
    setBackgroundColor(Color.TRANSPARENT);

    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    gestureDetector = new GestureDetector(getContext(), this);

    trackRect = new Rect();
    progressRect = new Rect();
    trackHeight = dpToPx(1);
    thumbRadius = dpToPx(12);
    trackPaint = new Paint();
    trackPaint.setAntiAlias(true);
    trackPaint.setStyle(Paint.Style.FILL);
    trackPaint.setColor(0x99EEEEEE);
    thumbPaint = new Paint();
    thumbPaint.setAntiAlias(true);
    thumbPaint.setStyle(Paint.Style.FILL);
    if (isInEditMode()) {
      // 0x99000000 | (c & 0x00FFFFFF) keeps the color's RGB and replaces its alpha; for example,
      // 0xFF123456 becomes 0x99123456. In edit mode the first THEME_COLORS entry stands in for
      // loadThemeColor.
      thumbPaint.setColor(0x99000000 | (THEME_COLORS[0] & 0x00FFFFFF));
    } else {
      thumbPaint.setColor(0x99000000 | (loadThemeColor() & 0x00FFFFFF));
    }
    thumbInnerPaint = new Paint();
    thumbInnerPaint.setAntiAlias(true);
    thumbInnerPaint.setStyle(Paint.Style.FILL);
    if (isInEditMode()) {
      progressColor = THEME_COLORS[0];
    } else {
      progressColor = loadThemeColor();
    }
    thumbInnerPaint.setColor(progressColor);
  }

  @Override protected boolean usesThemeBackground() {
    return false;
  }

  /**
   * Applies the same alpha rule as onInit to the new color, keeping the ring translucent and the
   * inner dot and fill opaque.
   */
  @Override protected void onThemeColorChanged(int color) {
    this.progressColor = color;
    thumbPaint.setColor(0x99000000 | (this.progressColor & 0x00FFFFFF));
    thumbInnerPaint.setColor(this.progressColor);
    postInvalidate();
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Once a drag has been detected, further moves skip the slop check and return true at once.
    if (ev.getAction() == MotionEvent.ACTION_MOVE && intercepting) {
      return true;
    }
    boolean isIntercept = false;
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        lastTouchX = (int) ev.getX();
        intercepting = false;
        break;
      case MotionEvent.ACTION_MOVE:
        int x = (int) ev.getX();
        // A horizontal move beyond touchSlop from the last x counts as a drag. For example, with a
        // slop of 16 px, a press at 100 followed by a move to 120 gives 20 > 16.
        if (Math.abs(x - lastTouchX) > touchSlop) {
          lastTouchX = x;
          isIntercept = true;
          if (getParent() != null) {
            // Keeps ancestors such as a scrolling list from taking over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
          }
        }
        intercepting = isIntercept;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        intercepting = false;
        break;
    }
    // The returned decision is the superclass's; isIntercept only feeds the intercepting flag and
    // the parent request.
    return super.onInterceptTouchEvent(ev);
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    // Every event goes to the detector first, which calls onDown and onScroll below.
    gestureDetector.onTouchEvent(ev);
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      lastTouchX = (int) ev.getX();
    }
    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      lastTouchX = (int) ev.getX();
    }
    return super.onTouchEvent(ev);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    // Centres the track vertically; for example, height 48 and track 2 px give top 23, and the
    // track spans rows 23 to 25.
    int top = (height - trackHeight) / 2;
    trackRect.set(0, top, width, top + trackHeight);
    setMeasuredDimension(width, height);
    viewWidth = getMeasuredWidth();
  }

  /**
   * There are no children to place, since everything is drawn in onDraw.
   */
  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
  }

  @Override protected void onDraw(Canvas canvas) {
    int saveCount = canvas.save();
    //画track
    trackPaint.setColor(0x99EEEEEE);
    canvas.drawRect(trackRect, trackPaint);
    //画thumb
    float thumbX = position * (viewWidth - thumbRadius * 2) + thumbRadius;
    progressRect.set(trackRect.left, trackRect.top, (int) thumbX, trackRect.bottom);
    trackPaint.setColor(progressColor);
    canvas.drawRect(progressRect, trackPaint);
    canvas.drawCircle(thumbX, trackRect.exactCenterY(), thumbRadius, thumbPaint);
    canvas.drawCircle(thumbX, trackRect.exactCenterY(), thumbRadius * 0.45f, thumbInnerPaint);
    canvas.restoreToCount(saveCount);
  }

  @Override public boolean onDown(MotionEvent e) {
    int x = (int) e.getX();
    int y = (int) e.getY();
    // Uses the same centre formula as onDraw, so the hit test matches what is drawn.
    int thumbX = (int) (position * (viewWidth - thumbRadius * 2) + thumbRadius);
    int thumbY = (int) trackRect.exactCenterY();
    // The hit area is the square around the thumb, so presses in its corners outside the circle
    // also count.
    touchOnThumb = x >= thumbX - thumbRadius
        && x <= thumbX + thumbRadius
        && y >= thumbY - thumbRadius && y <= thumbY + thumbRadius;
    return false;
  }

  @Override public void onShowPress(MotionEvent e) {
  }

  @Override public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (touchOnThumb) {
      // Inverts the onDraw formula; for example, width 300, radius 24 and x 150 give (150 -
      // 24)/252 = 0.5. Negative offsets are floored here, and values past the end are capped by
      // setPosition.
      float thumbX = e2.getX() - thumbRadius;
      if (thumbX < 0) {
        thumbX = 0;
      }
      setPosition(thumbX / (viewWidth - thumbRadius * 2));
      if (getParent() != null) {
        getParent().requestDisallowInterceptTouchEvent(true);
      }
      invalidate();
    }
    return false;
  }

  @Override public void onLongPress(MotionEvent e) {
  }

  @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }
}
