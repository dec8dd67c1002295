package com.garmevel.calendar;

import android.support.v7.widget.en;
import android.view.View;

/**
 * Holder for the footer row; the adapter binds nothing to it, so it needs no view references.
 */
class RemindFooterHolder extends en {

    final RemindListView listView;

    public RemindFooterHolder(RemindListView listView, View itemView) {
        super(itemView);

        this.listView = listView;
    }
}
