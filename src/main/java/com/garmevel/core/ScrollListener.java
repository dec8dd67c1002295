package com.garmevel.core;

public interface ScrollListener {
	/**
	 * Callback invoked when scrolling
	 */
	void onScrolling(int x, int y);
	/**
	 * Called once scrolling stops after a touch ends, with the final offsets.
	 */
	void onScrollSettled(int x, int y);
}
