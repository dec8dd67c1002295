/*
 * Bound to one MonthView and run on the looper it is given; codes other than 100 and 200 are
 * ignored.
 */
package com.garmevel.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * MonthView刷新调度：100 请求重新布局 requestLayout()，200 失效重绘 postInvalidate()。
 */
class MonthViewRedrawHandler extends Handler {
    final MonthView view;

    public MonthViewRedrawHandler(MonthView view, Looper loop) {
        super(loop);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            view.requestLayout();
        } else if (msg.what == 200) {
            // postInvalidate is used, so the redraw works even when this looper isn't the UI
            // thread.
            view.postInvalidate();
        }
    }
}
