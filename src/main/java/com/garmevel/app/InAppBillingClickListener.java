/*
 * Click handler bound to the in-app billing activity; its onClick body is empty, so a click on its
 * view changes nothing.
 */
package com.garmevel.app;

import android.view.View;

class InAppBillingClickListener implements View.OnClickListener {

    final InAppBillingActivity activity;

    InAppBillingClickListener(InAppBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
