package com.garmevel.core;

/**
 * The default window background: a RoundDrawable that tells its border width.
 */
public class BasewinDrawable extends RoundDrawable {
    public BasewinDrawable(int color, float cornerRadius, int borderWidth, int elevation, int padding) {
        super(color, cornerRadius, borderWidth, elevation, padding);
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
