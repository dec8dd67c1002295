/*
 * Receives the chosen minute, as text, whenever a minute picker changes.
 */
package com.garmevel.core;

public interface MinuteChangeListener {
    void onMinuteChanged(String minute);
}
