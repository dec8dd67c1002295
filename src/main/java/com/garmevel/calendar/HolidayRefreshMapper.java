/*
 * Passes holiday text through unchanged as an RxJava mapping step. On the way it saves the text
 * through ExtendLoader and notifies the configuration when the save reports success.
 */
package com.garmevel.calendar;

import io.reactivex.functions.Function;

final class HolidayRefreshMapper implements Function<String, String> {
    @Override
    public String apply(String text) {
        // 防止并发重复保存
        if (!ExtendLoader.updating) {
            ExtendLoader.updating = true;
            if (ExtendLoader.saveHolidayJson(text, false)) {
                CalendarConfiguration.getInstance().notifyHolidayDataChanged();
            }
            // The flag is cleared whether or not the save succeeded.
            ExtendLoader.updating = false;
        }
        return text;
    }
}
