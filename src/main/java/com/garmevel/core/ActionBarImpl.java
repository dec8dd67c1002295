/*
 * Builds the action bar in code as a horizontal row of three children: a 48dp square back icon, a
 * back title that takes the remaining width, and a container for action items. setActionItem
 * rebuilds that container and tags each item view with its click listener. updateActionItem later
 * finds a view by that listener and changes it in place, so it only reaches items from the latest
 * setActionItem call.
 */
package com.garmevel.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The action bar in its plainest form: a row of the back icon, the back title and the items.
 */
public class ActionBarImpl extends BaseActionBar {
    private final ImageView backIcon;
    private final TextView backTitle;
    private final LinearLayout items;

    public ActionBarImpl(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = BaseViewGroup.dpToPx(context, 48);
        backIcon = new ImageView(context);
        backIcon.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden until setBackActionIcon gives it an image; setting a click listener alone does
        // not show it.
        backIcon.setVisibility(GONE);
        addView(backIcon, new LayoutParams(size, size));
        backTitle = new TextView(context);
        backTitle.setTextColor(0xFFFFFFFF);
        backTitle.setTextSize(18);
        backTitle.setSingleLine(true);
        // Zero width with weight 1 lets the title fill whatever space the icon and items leave.
        addView(backTitle, new LayoutParams(0, size, 1));
        backTitle.setGravity(Gravity.CENTER_VERTICAL);
        items = new LinearLayout(context);
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
    }

    @Override
    public void setBackActionIcon(int resId) {
        backIcon.setImageResource(resId);
        backIcon.setVisibility(VISIBLE);
    }

    @Override
    public void setBackActionClickListener(View.OnClickListener listener) {
        backIcon.setOnClickListener(listener);
    }

    @Override
    public void setBackTitle(String title) {
        backTitle.setText(title);
    }

    @Override
    public void setBackTitleAndClickListener(String title, View.OnClickListener listener) {
        backTitle.setText(title);
        backTitle.setOnClickListener(listener);
    }

    @Override
    public void setActionItem(ActionBarItem... actionItems) {
        // Each call replaces all earlier items, so passing no items clears the bar.
        items.removeAllViews();
        int size = BaseViewGroup.dpToPx(getContext(), 48);
        for (ActionBarItem item : actionItems) {
            View view;
            // An icon wins over the title, which then serves only as the content description.
            if (item.icon != null) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageBitmap(item.icon);
                view = image;
            } else {
                TextView text = new TextView(getContext());
                text.setText(item.title);
                text.setGravity(Gravity.CENTER);
                view = text;
            }
            view.setContentDescription(item.title);
            view.setOnClickListener(item.listener);
            // The listener doubles as the lookup key for updateActionItem; if two items share one
            // listener, only the first one added is found.
            view.setTag(item.listener);
            items.addView(view, new LayoutParams(size, size));
        }
    }

    @Override
    public void updateActionItem(View.OnClickListener listener, String title, Bitmap icon) {
        View view = items.findViewWithTag(listener);
        if (view != null) {
            view.setContentDescription(title);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(icon);
            } else if (!TextUtils.isEmpty(title)) {
                ((TextView) view).setText(title);
            }
            // Hidden only when the icon is null and the title empty; an image item updated with a
            // title and a null icon stays visible with no image.
            view.setVisibility(icon == null && TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
    }
}
