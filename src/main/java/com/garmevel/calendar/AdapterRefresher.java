/*
 * Runnable that makes the given adapter rebind every row with notifyDataSetChanged when it runs.
 */
package com.garmevel.calendar;

class AdapterRefresher implements Runnable {

    final RemindListAdapter adapter;

    AdapterRefresher(RemindListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
