/*
 * Each run leaves exactly one message 200 pending on the view's refreshHandler, so bursts of posts
 * collapse into one.
 */
package com.garmevel.calendar;

// 移除队列中尚未执行的重绘消息，再重新发送一次
class MonthViewRedrawTask implements Runnable {
    final MonthView view;

    MonthViewRedrawTask(MonthView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshHandler.removeMessages(200);
        view.refreshHandler.sendEmptyMessage(200);
    }
}
