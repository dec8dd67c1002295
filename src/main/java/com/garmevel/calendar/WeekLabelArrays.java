/*
 * Holds two public int constants, 0x7f0f0000 and 0x7f0f0001, named for week-label arrays.
 */
package com.garmevel.calendar;

public final class WeekLabelArrays {

    public static final int monday_week_labels = 0x7f0f0000;
    public static final int sunday_week_labels = 0x7f0f0001;
}
