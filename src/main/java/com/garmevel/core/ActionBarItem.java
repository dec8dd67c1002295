/*
 * Holds one action bar entry's title, optional icon and click listener, read directly by the bar
 * implementation in this package.
 */
package com.garmevel.core;

import android.graphics.Bitmap;
import android.view.View;

public class ActionBarItem {
    final String title;
    final Bitmap icon;
    final View.OnClickListener listener;

    public ActionBarItem(String title, Bitmap icon, View.OnClickListener listener) {
        this.title = title;
        this.icon = icon;
        this.listener = listener;
    }
}
