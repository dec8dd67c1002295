/*
 * On finger lift, starts ScrollCheckHandler's settle polling 15 ms later, then passes every event
 * to the scroll view's own touchListener if set.
 */
package com.garmevel.core;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
	final BaseScrollView scrollView;
	int lastScrollY = 0;
	Handler checkHandler;
	int checkMessageId = -9983761;

	ScrollTouchListener(BaseScrollView sv) {
		scrollView = sv;
		checkHandler = new ScrollCheckHandler(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			checkHandler.sendMessageDelayed(
					checkHandler.obtainMessage(checkMessageId, v),
					15L);
		}

		if (scrollView.touchListener != null) {
			return scrollView.touchListener.onTouch(v, event);
		}

		// False leaves the event unconsumed, so the view's own touch handling still runs.
		return false;
	}
}
