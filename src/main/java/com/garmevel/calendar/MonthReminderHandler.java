/*
 * Delivers reminder lists to the page view on the given looper's thread. Only messages with what
 * 100 are handled. arg1, arg2 and the LinkedList in obj go to remindList, and the message is
 * dropped while that list is null.
 */
package com.garmevel.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

class MonthReminderHandler extends Handler {
    final MonthExtendPageView pageView;

    public MonthReminderHandler(MonthExtendPageView pageView, Looper looper) {
        super(looper);
        this.pageView = pageView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 100) {
            return;
        }
        if (this.pageView.remindList == null) {
            return;
        }
        this.pageView.remindList.setReminds(msg.arg1, msg.arg2, (LinkedList)msg.obj);
    }
}
