package com.garmevel.core;

/**
 * WheelPicker's events: a step past either end (-1 or 1), a pick of an index and its text, and
 * the end of a scroll.
 */
interface PickerEventListener {
    void onStep(int step);

    void onPick(int value, String text);

    void onReset();
}
