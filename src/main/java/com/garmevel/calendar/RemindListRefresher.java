/*
 * Runnable that tells the list view's onNeedRefreshListener that the list changed, and does
 * nothing when no listener is set.
 */
package com.garmevel.calendar;

class RemindListRefresher implements Runnable
{
    final RemindListView listView;
    RemindListRefresher(RemindListView listView)
    {
        this.listView = listView;
    }

    @Override
    public void run()
    {
        if (listView.onNeedRefreshListener != null)
            listView.onNeedRefreshListener.onListChanged();
    }
}
