/*
 * Receives the result of the manager's next-remind query and arms one wake-up alarm for it. Only
 * the first remind in the list is used, and an empty list or a null first entry returns before
 * anything is started. It starts RemindService, cancels any alarm already pending under the
 * remind's getTime() key, and then sets a new RTC_WAKEUP alarm when the fire time is positive.
 */
package com.garmevel.calendar;

import com.garmevel.remind.RemindService;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garmevel.core.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AlarmScheduler implements RemindResultCallback {
    final RemindManager2 manager;

    AlarmScheduler(RemindManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onReminds(Remind... list) {
        if (list == null || list.length <= 0) {
            return;
        }

        Remind remind = list[0];
        if (remind == null) {
            return;
        }

        Intent intent = new Intent(this.manager.context, RemindService.class);

        manager.context.startService(intent);

        AlarmManager alarmManager = (AlarmManager) this.manager.context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = RemindManager2.createAlarmIntentFor(this.manager, remind.getTime());
        // The cancel runs before the time check, so a remind whose fire time is zero or negative
        // is left with no alarm under its key.
        alarmManager.cancel(pendingIntent);

        // The alarm fires at createdAt, which getNextRemind sets to the computed remind time, while
        // its PendingIntent is keyed by getTime().
        long alarmTime = remind.createdAt;
        if (alarmTime > 0) {
            Date date = new Date(alarmTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            Logger.log(this.getClass().getName(), "CheckAlarm: " + sdf.format(date));

            // From KitKat on, set() may be deferred and batched by the system, so setExact is used
            // to keep the alarm on time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            }
        }
    }
}
