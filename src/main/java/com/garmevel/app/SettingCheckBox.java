/*
 * Draws its own checkbox square and text label on the canvas, toggles its checked state on click,
 * and reports every state set through an optional listener. onInit builds the paint and pixel
 * sizes, onMeasure places the box rectangles from the size it is given, onLayout works out the
 * text height, and onDraw uses all of these. The checked color follows the theme through the base
 * class's onThemeColorChanged hook, so drawing depends on measure and layout having run first.
 */
package com.garmevel.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garmevel.core.BaseViewGroup;

public class SettingCheckBox extends BaseViewGroup implements View.OnClickListener {

    private OnCheckChangedListener onCheckChangedListener;

    //checkbox size
    private int boxSize;
    private int cornerRadius;
    private int textGap;
    /**
     * Gray used for both the box outline and the label while unchecked; the value is ARGB with
     * full alpha.
     */
    private int noneColor = 0xFF999999;
    private int checkedColor;
    private RectF boxRect, innerRect;
    private Paint paint;
    private String label;
    private boolean checked;
    /**
     * When false, a click can only turn the box on, never off, so it acts like a radio button.
     */
    private boolean clickCheckOffAble = true;
    private float textHeight;
    /**
     * Copy of the final measured height kept for onDraw to center the label; onMeasure's local
     * variable of the same name hides it.
     */
    private int measuredHeight;

    public SettingCheckBox(Context context) {
        super(context);
    }

    public SettingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    public void setNoneColor(int color) {
        noneColor = color;
        postInvalidate();
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        postInvalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        postInvalidate();
    }

    /**
     * Notifies the listener on every call, even when the value does not change, and also for
     * programmatic calls.
     */
    public void setCheck(boolean check) {
        checked = check;
        postInvalidate();

        if (onCheckChangedListener != null) {
            onCheckChangedListener.onCheckChanged(this, checked);
        }
    }

    public void setClickCheckOffAble(boolean b) {
        clickCheckOffAble = b;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected boolean usesThemeBackground() {
        return false;
    }

    @Override
    protected void onInit() {
        super.onInit();
        setClickable(true);
        // A ViewGroup skips onDraw by default, so without this nothing would be painted.
        setWillNotDraw(false);
        setOnClickListener(this);

        setBackgroundResource(R.drawable.list_selector);

        boxSize = dpToPx(16);
        cornerRadius = dpToPx(2);
        textGap = dpToPx(5);

        boxRect = new RectF();
        innerRect = new RectF();

        label = "CheckBox";

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(dpToPx(14));
        paint.setStrokeWidth(2.0f);
        paint.setColor(0xffff4444);

        // Layout preview uses the first built-in theme color instead of loading the stored one.
        if (isInEditMode()) {
            setCheckedColor(THEME_COLORS[0]);
        } else {
            setCheckedColor(loadThemeColor());
        }
    }

    @Override
    protected void onThemeColorChanged(int color) {
        setCheckedColor(color);
    }

    @Override
    public void onClick(View v) {
        if (clickCheckOffAble) {
            setCheck(!isChecked());
        } else {
            if (!isChecked()) {
                setCheck(true);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken straight from the specs, whatever the measure mode is.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int startX = getPaddingLeft() + dpToPx(8);
        // Centers the box vertically: a 48px height with a 16px box gives startY = 16.
        int startY = (measuredHeight - boxSize) / 2;
        boxRect.set(startX, startY, startX + boxSize, startY + boxSize);
        // Inset by cornerRadius on each side, so a 16px box with a 2px radius gets a 12px filled
        // square inside the outline.
        innerRect.set(boxRect.left + cornerRadius, boxRect.top + cornerRadius, boxRect.right - cornerRadius, boxRect.bottom - cornerRadius);

        setMeasuredDimension(measuredWidth, measuredHeight);
        this.measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isInEditMode()) {
            paint.setTypeface(getDefaultTypeface());
        }

        FontMetrics fm = paint.getFontMetrics();
        // Height from the font's top to its descent, rounded up, which onDraw uses to place the
        // baseline.
        this.textHeight = (float) (Math.ceil(fm.descent - fm.top));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One paint serves box and label, so the label also takes the checked or unchecked color.
        paint.setColor(checked ? checkedColor : noneColor);

        int saveCount = canvas.save();

        paint.setStyle(Style.STROKE);
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, paint);
        if (checked) {
            paint.setStyle(Style.FILL);
            canvas.drawRect(innerRect, paint);
        }

        canvas.restoreToCount(saveCount);

        if (!TextUtils.isEmpty(label)) {
            paint.setStyle(Style.FILL);

            saveCount = canvas.save();
            // Baseline at (height + textHeight - 6dp) / 2; with 48px height, 20px text and 1px per
            // dp that is (48 + 20 - 6) / 2 = 31.
            canvas.drawText(label, boxRect.right + textGap, (measuredHeight + textHeight - dpToPx(6)) / 2, paint);
            canvas.restoreToCount(saveCount);
        }
    }
}
