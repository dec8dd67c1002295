/*
 * Buy-button click handler that starts a purchase through the activity held by the updater that
 * created it.
 */
package com.garmevel.app;

import android.view.View;

class BillingBuyListener implements View.OnClickListener {

    final BillingButtonUpdater parent;

    BillingBuyListener(BillingButtonUpdater parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.purchaseSku();
    }
}
