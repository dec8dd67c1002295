/*
 * Callbacks BillingManager calls on its worker thread for query start, product results and buy
 * intents.
 */
package com.garmevel.core.billing;

import android.app.PendingIntent;

import java.util.List;

public interface PurchaseListener {
	void onPurchaseIntent(PendingIntent intent, int responseCode);
	void onProductsLoaded(List<ProductInfo> products, int responseCode);
	void onBillingStart();
}
