/*
 * Declares two callbacks that each receive a Day instance from the caller.
 */
package com.garmevel.calendar;

public interface DayActionListener {

	void onDaySelected(Day d);

	void onDayLongPressed(Day d);
}
