/*
 * Fills its bounds with a single anti-aliased rounded rectangle, rebuilt from the current bounds
 * on each draw. Alpha and colour filter both go to the one paint and request a redraw, and padding
 * reporting can be switched off at runtime.
 */
package com.garmevel.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle of one colour. The border, elevation and padding are in pixels; the padding
 * applies only while it is enabled.
 */
public class RoundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float cornerRadius;
    protected final float borderWidth;
    private final float elevation;
    private final int padding;
    private boolean paddingEnabled = true;

    /**
     * Border width and elevation arrive as ints and are stored as floats; the one corner radius
     * serves as both the x and y radius.
     */
    public RoundDrawable(int color, float cornerRadius, int borderWidth, int elevation, int padding) {
        paint.setColor(color);
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
        this.elevation = elevation;
        this.padding = padding;
    }

    public void setPaddingEnabled(boolean enabled) {
        paddingEnabled = enabled;
    }

    public float getElevation() {
        return elevation;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Enabled with padding 8, every side becomes 8 and true is returned; disabled, out becomes all
     * zeros and false is returned.
     */
    @Override
    public boolean getPadding(Rect out) {
        int p = paddingEnabled ? padding : 0;
        out.set(p, p, p, p);
        return paddingEnabled;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Always translucent, since the rounded corners leave the corner pixels of the bounds
     * uncovered.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
