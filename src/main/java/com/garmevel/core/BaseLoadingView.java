/*
 * Draws a pulsing loading indicator: two concentric circles, one radius growing while the other
 * shrinks, then reversing. onInit sets up the paints, onMeasure sets the center and radii from the
 * view size, and onDraw paints and advances the animation, then calls invalidate so it keeps
 * redrawing. When the inner radius passes the upper bound the shadow takes the fill's color, and
 * when it drops below zero the fill switches to a different theme color.
 */
package com.garmevel.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.util.Random;

public class BaseLoadingView extends UniversalViewGroup {
    private static final int[] THEME_COLORS = BaseViewGroup.THEME_COLORS;
    /**
     * Shared by every instance for both the first color pick and later ones.
     */
    private static Random random = new Random();
    private float centerX;
    private float centerY;
    private float innerRadius;
    private float outerRadius;
    private float maxRadius;
    private Paint fillPaint;
    private Paint shadowPaint;
    private boolean expanding;
    private float radiusStep;
    private long lastFrameTime;

    public BaseLoadingView(Context context) {
        super(context);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Picks a random theme color other than the current one, with a bounded number of tries.
    private void init() {
        int next;
        int loops = 0;
        int color;
        final int ranges = THEME_COLORS.length;
        // Relies on fillPaint already being set up by onInit.
        final int oldColor = fillPaint.getColor();
        // Ends on the first color differing from the old one or after ranges + 1 tries, 9 with
        // eight theme colors; if every try matched, the same color is set again.
        do {
            next = random.nextInt(THEME_COLORS.length);
            color = THEME_COLORS[next];
            loops++;
        } while (color == oldColor && loops <= ranges);
        fillPaint.setColor(color);
    }

    private void updateShadowColor() {
        final int oldColor = fillPaint.getColor();
        // Keeps the fill's RGB and forces alpha to 0x99, so 0xFFFF3E81 becomes 0x99FF3E81.
        final int shadowColor = 0x99000000 | (oldColor & 0x00ffffff);
        shadowPaint.setColor(shadowColor);
    }

    @Override
    protected void onInit() {
        setWillNotDraw(false);
        // Start in the growing phase, moving 2 px per step.
        expanding = true;
        radiusStep = 2.0f;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        final int color = THEME_COLORS[random.nextInt(THEME_COLORS.length)];
        fillPaint.setColor(color);
        updateShadowColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        centerX = width / 2.0f;
        centerY = height / 2.0f;
        // Radii reset on every measure, dropping any animation in progress: a 100 x 100 view gives
        // maxRadius 40 and both circles start at radius 20.
        maxRadius = Math.min(width, height) * 0.4f;
        innerRadius = maxRadius * 0.5f;
        outerRadius = innerRadius;
        setMeasuredDimension(width, height);
    }

    /**
     * Has no children, so there is nothing to lay out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow circle is drawn first so the fill circle paints over it.
        canvas.drawCircle(centerX, centerY, outerRadius, shadowPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);

        final long now = SystemClock.elapsedRealtime();
        // lastFrameTime starts at 0, so the first frame always steps; later steps wait until more
        // than 24 ms have passed, while drawing happens every frame.
        if (now - lastFrameTime > 24) {
            if (expanding) {
                innerRadius += radiusStep;
                outerRadius -= radiusStep;
            }
            else {
                innerRadius -= radiusStep;
                outerRadius += radiusStep;
            }
            // With maxRadius 40 and a start of 20, eleven steps of 2 put innerRadius at 42 and
            // outerRadius at -2, which flips the direction.
            if (innerRadius > maxRadius) {
                expanding = false;
                updateShadowColor();
            }
            // After the shrink phase the fill gets a new color through init, while the shadow
            // keeps the old one until the next flip at maxRadius.
            if (innerRadius < 0) {
                expanding = true;
                init();
            }
            lastFrameTime = SystemClock.elapsedRealtime();
        }

        // Asking for another draw at the end of every onDraw keeps the animation running as long
        // as the view is drawn.
        invalidate();
    }
}
