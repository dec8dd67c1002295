/*
 * Click handler that asks the main activity to open the about screen by passing AboutFragment's
 * class to startFragment.
 */
package com.garmevel.app;

import android.view.View;

class AboutClickListener implements View.OnClickListener {

    final MainActivity activity;

    AboutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startFragment(AboutFragment.class);
    }
}
