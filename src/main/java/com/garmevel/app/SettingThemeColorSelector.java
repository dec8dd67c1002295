/*
 * Circular color swatch that toggles a checked state on click and, while checked, draws a check
 * bitmap over the circle. setCheck stores the state, redraws and notifies the
 * SettingThemeColorListener whether the change comes from a tap or from code. clickCheckOffAllowed
 * decides whether a tap may also uncheck it.
 */
package com.garmevel.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.UniversalViewGroup;

public class SettingThemeColorSelector extends UniversalViewGroup implements View.OnClickListener {

  private Bitmap checkBitmap;
  private int color;
  private boolean checked;
  /**
   * When false, taps can check the swatch but never uncheck it; see onClick.
   */
  private boolean clickCheckOffAllowed = true;

  private Paint paint;
  private SettingThemeColorListener checkChangedListener;

  public SettingThemeColorSelector(Context context) {
    super(context);
  }

  public SettingThemeColorSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SettingThemeColorSelector(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnCheckChangedListener(final SettingThemeColorListener listener) {
    this.checkChangedListener = listener;
  }

  public void setColor(int color) {
    this.color = color;
    postInvalidate();
  }

  public int getColor() {
    return color;
  }

  /**
   * The listener fires on every call, including repeated values and calls made while binding list
   * rows.
   */
  public void setCheck(boolean checked) {
    this.checked = checked;
    postInvalidate();
    if (checkChangedListener != null) {
      checkChangedListener.onThemeColorChanged(this, this.checked);
    }
  }

  public boolean isChecked() {
    return checked;
  }

  public void setClickCheckOffAble(boolean allowed) {
    this.clickCheckOffAllowed = allowed;
  }

  @Override protected void onInit() {
    setClickable(true);
    setWillNotDraw(false);
    setOnClickListener(this);
    setBackgroundColor(Color.TRANSPARENT);

    // Decoded once per view and drawn at its own pixel size, not scaled to the view.
    checkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_setting_ok);

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(2);

    // Starts with the first theme color; NotificationSoundAdapter, for one, replaces it through
    // setColor.
    setColor(BaseViewGroup.THEME_COLORS[0]);
  }

  /**
   * With check-off allowed, a tap flips the state. Otherwise a tap on a checked swatch does
   * nothing, and a tap on an unchecked one checks it.
   */
  @Override public void onClick(View v) {
    if (clickCheckOffAllowed) {
      setCheck(!isChecked());
    } else if (!isChecked()) {
      setCheck(true);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // Takes whatever size the parent offers, ignoring the measure mode; the circle then fits the
    // shorter side.
    setMeasuredDimension(width, height);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
  }

  @Override protected void onDraw(Canvas canvas) {
    paint.setColor(color);
    int saveCount = canvas.save();
    // The radius is half the shorter side; for example, a 40x30 px view gives a 15 px circle
    // centred at (20,15).
    float radius = Math.min(getWidth(), getHeight()) / 2.f;
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    canvas.restoreToCount(saveCount);
    if (checked) {
      saveCount = canvas.save();
      // The bitmap is centred on the circle centre, the middle of the view.
      canvas.drawBitmap(checkBitmap, getWidth() / 2f - checkBitmap.getWidth() / 2,
          getHeight() / 2f - checkBitmap.getHeight() / 2,
          null);
      canvas.restoreToCount(saveCount);
    }
  }
}
