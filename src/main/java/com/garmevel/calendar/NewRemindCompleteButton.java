/*
 * Draws a round button: a filled circle in its color, a translucent gray overlay while a finger is
 * down or moving, and a bitmap icon centered on top, all over a transparent background.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class NewRemindCompleteButton extends Button {

    private int color = 0xFFFF4444;
    private Paint fillPaint;
    private Paint pressedPaint;
    private Bitmap iconBitmap;
    private boolean pressed;

    public NewRemindCompleteButton(Context context) {
        super(context);
        initPaints();
    }

    public NewRemindCompleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public NewRemindCompleteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The paint is updated at once, and postInvalidate lets this be called from any thread.
     */
    public void setColor(int color) {
        this.color = color;
        fillPaint.setColor(this.color);
        postInvalidate();
    }

    private void initPaints() {
        // A transparent background leaves only the painted circle visible around the icon.
        super.setBackgroundColor(Color.TRANSPARENT);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);

        pressedPaint = new Paint();
        pressedPaint.setAntiAlias(true);
        pressedPaint.setColor(0x80999999);

        // Decoded once per instance and drawn at its own pixel size.
        iconBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_setting_ok);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any other action, such as UP or CANCEL, clears the flag, which removes the overlay on
        // the next draw.
        pressed = event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE;
        postInvalidate();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of the shorter side, so the circle always fits inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        if (pressed) {
            canvas.drawCircle(centerX, centerY, radius, pressedPaint);
        }

        // Integer halves center the icon. For example, a 48 by 48 bitmap in a 100 by 100 view is
        // drawn at (26, 26).
        canvas.drawBitmap(
                iconBitmap,
                centerX - iconBitmap.getWidth() / 2,
                centerY - iconBitmap.getHeight() / 2,
                null);
    }
}
