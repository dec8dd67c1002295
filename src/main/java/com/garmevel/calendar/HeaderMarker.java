/*
 * The adapter places one instance at position 0 and binds it to the year and month header.
 */
package com.garmevel.calendar;

/**
 * 头部占位对象，仅用于标记列表头部
 */
class HeaderMarker {

    final RemindListView listView;

    HeaderMarker(RemindListView listView) {
        this.listView = listView;
    }
}
