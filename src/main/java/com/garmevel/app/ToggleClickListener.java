/*
 * Click handler that flips the main activity's container fragment between expanded and collapsed,
 * reading isExpanded on each click to choose the action.
 */
package com.garmevel.app;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final MainActivity activity;

    ToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.containerFragment.isExpanded()) {
            activity.containerFragment.collapse();
        } else {
            activity.containerFragment.expand();
        }
    }
}
