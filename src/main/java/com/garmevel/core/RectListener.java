package com.garmevel.core;

import android.graphics.Rect;

public interface RectListener {
	/**
	 * Receives the content rectangle as it is after the change.
	 */
	void onRectChanged(Rect contentRect);
}
