/*
 * Shows a selectable tile for a calendar DayStyle: a preview bitmap for the style, the style's
 * name under it, and, when checked, a rounded border with a filled triangle in its bottom-right
 * corner. The style comes from CalendarConfiguration at init or from setDayStyle, and
 * loadStyleBitmap turns it into a drawable. onMeasure fits a square bitmap area into the given
 * size while keeping a strip of styleSize free below it for the name, then builds the corner path,
 * which onDraw paints. Clicks toggle the checked state, and every call to setCheck is reported to
 * the optional listener through onDayStyleChanged.
 */
package com.garmevel.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.calendar.CalendarConfiguration.DayStyle;
import com.garmevel.core.BaseViewGroup;

public class SettingDayStyleSelector extends BaseViewGroup implements View.OnClickListener {

    /**
     * Despite its name, this holds a SettingDayStyleListener and is called through
     * onDayStyleChanged.
     */
    private SettingDayStyleListener onCheckChangedListener;

    private DayStyle dayStyle;
    
    private Bitmap styleBitmap;
    private RectF bitmapRect;
    private RectF borderRect;

    private int cornerRadius;
    /**
     * Height of the strip kept below the bitmap for the style name, also used to offset the text
     * baseline.
     */
    private int styleSize;
    
    private int noneColor = 0xFF999999;
    private int checkedColor;

    private Paint paint;
    
    private boolean checked;
    /**
     * When false, a click can only select the tile, never clear it.
     */
    private boolean clickCheckOffAble = true;
    private Path borderPath;
    
    
    
    public SettingDayStyleSelector(Context context) {
        super(context);
    }

    public SettingDayStyleSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDayStyleSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCheckChangedListener(SettingDayStyleListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }
    
    public void setDayStyle(DayStyle style) {
        this.dayStyle = style;
        // Reloads the preview bitmap for the new style and shows it.
        loadStyleBitmap();
        postInvalidate();
    }

    public void setNoneColor(int color) {
        noneColor = color;
        postInvalidate();
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        postInvalidate();
    }

    public void setCheck(boolean check) {
        checked = check;
        postInvalidate();

        if (onCheckChangedListener != null) {
            onCheckChangedListener.onDayStyleChanged(this, checked);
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
        setClickable(true);
        // Needed so this ViewGroup runs onDraw at all.
        setWillNotDraw(false);
        setOnClickListener(this);

        setBackgroundColor(Color.TRANSPARENT);

        bitmapRect = new RectF();
        borderRect = new RectF();
        cornerRadius = dpToPx(4);
        styleSize = dpToPx(24);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(dpToPx(14));
        paint.setStrokeWidth(2.0f);

        if (isInEditMode()) {
        	setCheckedColor(THEME_COLORS[0]);
        } else {
        	// Starts with the style currently set in the calendar configuration; layout preview
        	// skips this and leaves dayStyle unset.
        	dayStyle = CalendarConfiguration.getInstance().getDayStyle();
            setCheckedColor(loadThemeColor());
        }

        loadStyleBitmap();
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
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The rectangles and the corner path are only computed when a bitmap has loaded.
        if (styleBitmap != null) {
        	//bitmap is inner
        	if(measuredWidth > measuredHeight) {
        		int bitmapWidth = measuredHeight - styleSize;
        		int startX = (measuredWidth - bitmapWidth) / 2;
        		bitmapRect.set(startX, 0, startX + bitmapWidth, 0 + bitmapWidth);
        	} else if (measuredWidth + styleSize > measuredHeight) {
        		//bitmap use max size
        		int bitmapWidth = measuredHeight - styleSize;
        		int startX = (measuredWidth - bitmapWidth) / 2;
        		bitmapRect.set(startX, 0, startX + bitmapWidth, 0 + bitmapWidth);
        	} else {
        		//bitmap use max size
        		int startY = (measuredHeight - measuredWidth - styleSize) / 2;
        		bitmapRect.set(0, startY, 0 + measuredWidth, startY + measuredWidth);
        	}
        	
        	//border is same as bitmap, but a little small
        	borderRect.set(bitmapRect.left + 2, bitmapRect.top + 2, bitmapRect.right - 2, bitmapRect.bottom - 2);
        	
        	//triangle border
        	borderPath = new Path();
        	// The path starts one third up the right edge, runs down to the rounded corner, goes
        	// along the bottom to one third in from the right, and closes into a triangle.
        	borderPath.moveTo(borderRect.right, borderRect.bottom - borderRect.height() / 3);
        	borderPath.lineTo(borderRect.right, borderRect.bottom - cornerRadius);
        	// An arc starting at 0 degrees and sweeping 90 degrees runs from the oval's right edge
        	// to its bottom, tracing the bottom-right corner.
        	borderPath.arcTo(new RectF(borderRect.right - 2 * cornerRadius, borderRect.bottom - 2 * cornerRadius, borderRect.right, borderRect.bottom), 0, 90);
        	borderPath.lineTo(borderRect.right - cornerRadius,  borderRect.bottom);
        	borderPath.lineTo(borderRect.right - borderRect.width() / 3, borderRect.bottom);
        	borderPath.close();
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The typeface is set during layout so it is in place before onDraw measures and draws the
        // name.
        paint.setTypeface(getDefaultTypeface());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(checked ? checkedColor : noneColor);
        
        if(styleBitmap != null) {
        	int saveCount = canvas.save();
        	
        	// A null source rectangle scales the whole bitmap into bitmapRect; a null paint uses
        	// default drawing.
        	canvas.drawBitmap(styleBitmap, null, bitmapRect, null);
        	
        	canvas.restoreToCount(saveCount);
        }
        
        if(checked) {
        	paint.setStyle(Style.STROKE);
        	int saveCount = canvas.save();
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
            paint.setStyle(Style.FILL);
            canvas.drawPath(borderPath, paint);
            canvas.restoreToCount(saveCount);
        }
        
        paint.setStyle(Style.FILL);
        int saveCount = canvas.save();
        // The text is centered horizontally, and its baseline sits styleSize minus 8dp below the
        // bitmap, so 16dp when styleSize is 24dp. The literal is shown when no style is set.
        canvas.drawText(dayStyle == null ? "丰富" : dayStyle.getName(), getWidth() / 2, bitmapRect.bottom + styleSize - dpToPx(8), paint);
        
        canvas.restoreToCount(saveCount);
    }
    
    /**
     * In layout preview this always uses style2. Otherwise SIMPLE maps to style1, NORMAL to
     * style0, and any other style to style2.
     */
    private void loadStyleBitmap() {
    	if(isInEditMode()) {
    		styleBitmap = loadBitmap(R.drawable.style2);
    	} else {
    		switch (dayStyle) {
	    	case SIMPLE:
	    		styleBitmap = loadBitmap(R.drawable.style1);
	    		break;
	    	case NORMAL:
	    		styleBitmap = loadBitmap(R.drawable.style0);
	    		break;
			default:
				styleBitmap = loadBitmap(R.drawable.style2);
				break;
			}
    	}
    }

    private Bitmap loadBitmap(int id) {
    	// Decodes the resource afresh on each call; BitmapFactory returns null if it cannot decode
    	// it, which leaves the measure and draw blocks for the bitmap skipped.
    	return BitmapFactory.decodeResource(getResources(), id);
    }
}
