/*
 * Listener for a MultiplexContainerView scroll. It receives per-step index and length, plus start
 * and end events carrying the scroll orientation.
 */
package com.garmevel.app;

public interface MultiplexScrollListener {

  void onScrolled(int currentIndex, int scrollLength);

  void onScrollStarted(MultiplexContainerView.ScrollOrientation orientation);

  void onScrollEnded(MultiplexContainerView.ScrollOrientation orientation);
}
