/*
 * Runnable that tells the list view's refresh listener that the list changed; when no listener is
 * set it does nothing.
 */
package com.garmevel.calendar;

class ListChangeNotifier implements Runnable {

    final RemindListView listView;

    ListChangeNotifier(RemindListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        if(listView.onNeedRefreshListener != null) {
            listView.onNeedRefreshListener.onListChanged();
        }
    }
}
