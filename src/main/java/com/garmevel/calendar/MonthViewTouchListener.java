package com.garmevel.calendar;

/**
 * Listener for drag events of MonthView
 */
public interface MonthViewTouchListener {

    /**
     * Each call reports one drag position. onDragReleased reports where the drag ended.
     */
    void onDragged(float x, float y);

    void onDragReleased(float x, float y);
}
