/*
 * The adapter places one instance after all reminds and maps it to view type 20.
 */
package com.garmevel.calendar;

/**
 * 底部占位对象，仅用于标记列表底部
 */
class FooterMarker {

    final RemindListView listView;

    FooterMarker(RemindListView listView) {
        this.listView = listView;
    }
}
