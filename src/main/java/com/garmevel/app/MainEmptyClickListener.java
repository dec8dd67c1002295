/*
 * Click handler holding the main activity; its onClick body is empty, so a click on its view
 * changes nothing.
 */
package com.garmevel.app;

import android.view.View;

class MainEmptyClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainEmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
