/*
 * Implemented by whatever must react when the remind list view signals a change through
 * ListChangeNotifier.
 */
package com.garmevel.calendar;

public interface RemindListListener {
    void onListChanged();
}
