/*
 * Holds lunar day texts and festival texts for a 42-cell month grid of six weeks by seven days.
 */
package com.garmevel.calendar;

public class LunarGrid {
    public String[] lunarDays = new String[42];
    public String[] lunarFestivals = new String[42];
}
