/*
 * Scroll listener that clears the list view's pressed item whenever the scroll state becomes
 * anything but idle, that is dragging or settling.
 */
package com.garmevel.calendar;

import android.support.v7.widget.RecyclerView;

class RemindListScrollListener extends RecyclerView.OnScrollListener
{
    final RemindListView listView;

    RemindListScrollListener(RemindListView listView)
    {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        if (newState != RecyclerView.SCROLL_STATE_IDLE)
        {
            listView.clearPressedView();
        }
    }
}
