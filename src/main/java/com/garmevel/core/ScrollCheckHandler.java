/*
 * Polls for the end of scrolling: each check compares the view's scroll Y with the last recorded
 * value and reports onScrollSettled on a match; otherwise it records the value and checks again 15
 * ms later.
 */
package com.garmevel.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollCheckHandler extends Handler {
	final ScrollTouchListener owner;

	ScrollCheckHandler(ScrollTouchListener o) {
		owner = o;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		View v = (View) msg.obj;
		if (msg.what != owner.checkMessageId)
			return;
		// E.g. readings 300, 340, 340 give two reschedules and then settle; a first reading equal
		// to the stored value settles at once.
		if (owner.lastScrollY == v.getScrollY()) {
			// stop
			if (owner.scrollView.scrollListener != null)
				owner.scrollView.scrollListener.onScrollSettled(
						owner.scrollView.getScrollX(), owner.scrollView.getScrollY());
		} else {
			Message nextMsg = owner.checkHandler
					.obtainMessage(owner.checkMessageId, v);
			owner.checkHandler.sendMessageDelayed(nextMsg,
					15L);
			owner.lastScrollY = v.getScrollY();
		}
	}
}
