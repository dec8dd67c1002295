/*
 * Dispatches message codes 100, 200 and 300 to the MonthView in obj: a full reload, a month cache
 * refresh, or a month reload with arg1 == 1 as its flag. Messages whose obj isn't a MonthView, and
 * any other codes, are dropped.
 */
package com.garmevel.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Handler for refresh month view
class MonthViewMessageHandler extends Handler {
    public MonthViewMessageHandler(Looper loop) {
        super(loop);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100 && msg.obj instanceof MonthView) {
            ((MonthView) msg.obj).reloadAll();
        } else if (msg.what == 200 && msg.obj instanceof MonthView) {
            ((MonthView) msg.obj).refreshMonthCache();
        } else if (msg.what == 300 && msg.obj instanceof MonthView) {
            ((MonthView) msg.obj).reloadMonth(msg.arg1 == 1);
        }
    }
}
