package com.garmevel.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garmevel.core.Logger;

/**
 * 提醒广播通知
 */
public class RemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action with a positive time notifies the reminds due then. Every broadcast
        // still reloads reminds and refreshes the widgets.
        if ("RemindManager.RemindBroadcast.Action".equals(intent.getAction())) {
            // A missing extra reads as 0, and notifyReminds skips any value that is not
            // positive.
            long time = intent.getLongExtra("RemindManager.RemindBroadcast.Time", 0);
            notifyReminds(time);
        }
        // 更新提醒
        Logger.log(getClass().getName(), "-------- Update Remind Alarm --------");
        RemindManager2.getInstance().reload();

        // 发送广播刷新各个widget
        sendUpdateBroadcast(context, intent.getAction());
    }

    /**
     * 按给定的时间处理提醒
     */
    private void notifyReminds(long time) {
        if (time > 0) {
            RemindManager2.getInstance().loadByTime(time, new RemindNotifier(this));
        }
    }

    // 发送更新widget的广播
    private void sendUpdateBroadcast(Context context, String action) {
        Intent intent = new Intent("AppwidgetReceiver.UpdateAll");
        // getAction() can be null or empty. In that case the widget intent goes out without a
        // SrcAction extra.
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("SrcAction", action);
        }
        context.sendBroadcast(intent);
    }
}
