/*
 * Holder for the footer row; it keeps the list view and binds no data, so the adapter's bind step
 * skips it.
 */
package com.garmevel.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class RemindFooterHolder extends RecyclerView.ViewHolder {

    final RemindListView listView;

    public RemindFooterHolder(RemindListView listView, View itemView) {
        super(itemView);

        this.listView = listView;
    }
}
