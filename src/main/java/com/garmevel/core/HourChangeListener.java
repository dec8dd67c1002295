/*
 * Receives the chosen hour, as text, whenever an hour picker changes.
 */
package com.garmevel.core;

public interface HourChangeListener {
    void onHourChanged(String hour);
}
