/*
 * Holds one ball of the free-ball view: a value, a radius, a centre point and a color picked at
 * random from a fixed table. The ball draws itself onto a canvas. The layout code sets the radius
 * and position, and a ball left at its off-canvas starting point is not drawn.
 */
package com.garmevel.core.freeball;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

public class Ball<T> {

    protected PointF position;
    protected float radius;
    protected T value;
    protected int color;

    public static final int[] COLORS = {
            0xFFFF3E81,
            0xFFFF644E,
            0xFFFF99CC,
            0xFFF4A3A3,
            0xFF4A90E2,
            0xFF0ACBE4,
            0xFF00C9B8,
            0xFF80B447};

    /**
     * Each ball takes one of the eight colors at random and starts far outside any canvas, so draw
     * and the layout code can tell an unplaced ball by its non-positive coordinates.
     */
    public Ball() {
        Random random = new Random();
        int rand = random.nextInt(COLORS.length);
        this.color = COLORS[rand];
        this.radius = 10;
        this.position = new PointF(-10000, -10000);
    }

    public void setRadius(float r) {
        this.radius = r;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setPosition(float x, float y) {
        this.position.set(x, y);
    }

    public PointF getPosition() {
        return this.position;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (canvas == null || paint == null) return;
        // Skips balls the layout never placed, whose coordinates are still the negative start
        // value.
        if (position.x <= 0 || position.y <= 0) return;

        // Keeps the RGB of the ball's color and replaces its alpha with 0x11 for a faint fill; the
        // text below uses 0xCC instead.
        paint.setColor((color & 0xFFFFFF) | 0x11000000);
        canvas.drawCircle(position.x, position.y, radius * 0.9f, paint);
        if (value == null || TextUtils.isEmpty(value.toString())) return;
        // Only the first character of the value's text is drawn.
        String text = value.toString().substring(0, 1);
        paint.setColor((color & 0xFFFFFF) | 0xCC000000);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Lowering the baseline by a third of the text size centres the letter; with radius 30 the
        // text size is 15 and the baseline sits 5 pixels below the centre.
        canvas.drawText(text, position.x, position.y + paint.getTextSize() / 3, paint);
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINESE, "FreeBall: %s[%.2f,%.2f]:%f",
                value == null ? "-" : value.toString(), position.x, position.y, radius);
    }

}
