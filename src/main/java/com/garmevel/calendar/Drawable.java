/*
 * Republishes the big and small drawable ids from R as constants.
 */
package com.garmevel.calendar;

public final class Drawable {
    public static final int ic_big = R.drawable.ic_big;
    public static final int ic_small = R.drawable.ic_small;
}
