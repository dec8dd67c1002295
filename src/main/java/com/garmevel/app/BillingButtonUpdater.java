/*
 * Runnable that switches the billing screen's buy button from its loading state to either a
 * purchase action or a no-sale message, depending on the product list it was given.
 */
package com.garmevel.app;

import android.graphics.Color;
import android.view.View;

import java.util.List;

class BillingButtonUpdater implements Runnable {

    final InAppBillingActivity activity;
    final List<com.garmevel.core.billing.ProductInfo> items;
    final int position;

    BillingButtonUpdater(InAppBillingActivity activity, List<com.garmevel.core.billing.ProductInfo> items, int position) {
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    @Override
    public void run() {
        activity.buyButton.setVisibility(View.VISIBLE);
        activity.loadingProgress.setVisibility(View.INVISIBLE);

        // Only the first product is kept. A null or empty list clears the button's click action
        // and shows the tip text chosen by position.
        if (items != null && items.size() > 0) {
            activity.skuItem = items.get(0);
            activity.buyButton.setBackgroundResource(R.drawable.ic_buy);
            activity.buyButton.setOnClickListener(new BillingBuyListener(this));
        } else {
            activity.buyButton.setBackgroundColor(Color.TRANSPARENT);
            activity.buyButton.setOnClickListener(null);
            activity.buyButton.setText(activity.getNoSellTipText(position));
        }
    }
}
