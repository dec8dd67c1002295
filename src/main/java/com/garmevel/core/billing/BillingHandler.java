/*
 * Runs billing requests on the worker looper it is given. It also registers as an idle handler on
 * the constructing thread's queue; when that queue first goes idle it stops the worker looper and
 * clears manager.billingHandler, so the next request starts a new thread.
 */
package com.garmevel.core.billing;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

class BillingHandler extends Handler
	implements MessageQueue.IdleHandler {
	final BillingManager manager;

	public BillingHandler(BillingManager m, Looper looper) {
		super(looper);
		manager = m;
		Looper.myQueue().addIdleHandler(this);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == BillingManager.MSG_QUERY_DETAILS) {
			manager.queryProductDetails();
		} else if (msg.what == BillingManager.MSG_PURCHASE) {
			String productId = (String) msg.obj;
			manager.launchPurchaseFlow(productId);
		}
	}

	@Override
	public boolean queueIdle() {
		if (Build.VERSION.SDK_INT >= 18) {
			// quitSafely (API 18+) lets messages already due run first; quit drops all pending
			// ones.
			manager.billingHandler.getLooper().quitSafely();
		} else {
			manager.billingHandler.getLooper().quit();
		}
		manager.billingHandler = null;
		// False removes this idle handler after its one call.
		return false;
	}
}
