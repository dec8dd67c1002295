package com.garmevel.core;

import android.graphics.Rect;

public interface RectListener {
	/**
	 * Receives the rectangle as it was before the change.
	 */
	void onRectChanged(Rect oldRect);
}
