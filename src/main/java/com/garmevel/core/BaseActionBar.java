package com.garmevel.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar that BaseContainerView shows over its content: a back icon and a back title on the
 * left, action items on the right.
 */
public abstract class BaseActionBar extends LinearLayout {
    public BaseActionBar(Context context) {
        super(context);
    }

    public abstract void setBackActionIcon(int resId);

    public abstract void setBackActionClickListener(View.OnClickListener listener);

    public abstract void setBackTitle(String title);

    public abstract void setBackTitleAndClickListener(String title, View.OnClickListener listener);

    public abstract void setActionItem(ActionBarItem... items);

    /**
     * Gives the item of that listener a new title and icon; a null icon hides it.
     */
    public abstract void updateActionItem(View.OnClickListener listener, String title, Bitmap icon);
}
