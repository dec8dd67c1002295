/*
 * Callback contract that reports scroll deltas, plus scroll start and end with their orientation,
 * for a named container and area.
 */
package com.garmevel.app;

public interface ScrollCallback {
    void onScrollPositionChanged(String container, String area, int deltaX, int deltaY);
    void onScrollStarted(String container, String area, MultiplexContainerView.ScrollOrientation orientation);
    void onScrollEnded(String container, String area, MultiplexContainerView.ScrollOrientation orientation);
}
