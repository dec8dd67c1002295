/*
 * Checks under Robolectric that a reminder added through RemindManager2 schedules an exact
 * RTC_WAKEUP alarm five minutes ahead. Sending that alarm's PendingIntent must post one
 * notification with the reminder's title, content and chosen sound, and a tap target of
 * MainActivity. Sending the same alarm after the reminder is deleted must post nothing.
 * Screen.settle follows each change so the main looper and background work have run before the
 * shadows are read.
 */
package com.garmevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garmevel.FreshApp;
import com.garmevel.calendar.Remind;
import com.garmevel.calendar.RemindManager2;
import com.garmevel.remind.RemindService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    @Test
    public void aTimedReminderFiresItsNotification() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle(activity);
        Context app = RuntimeEnvironment.getApplication();
        // Stored before the remind is added; the notification's sound is later compared with
        // Uri.parse of this same string.
        RemindManager2.getInstance().setNotificationSoundUri("content://media/internal/audio/media/7");
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 5);
        // Seconds and milliseconds are zeroed so the alarm's trigger time can be compared with
        // getTimeInMillis exactly, to the millisecond.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        Remind remind = new Remind();
        remind.type = 1634;
        remind.title = "Dentist";
        remind.content = "Bring the card";
        remind.setTime(at.getTimeInMillis());
        RemindManager2.getInstance().addRemind(remind);
        Screen.settle(activity);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent is kept here and sent twice below: once while the remind
        // exists and once after it is deleted.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The application binds the billing service first; the scheduler starts RemindService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started-service intents that name no component are skipped until one does; that one is
        // expected to be RemindService.
        while (started.getComponent() == null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(RemindService.class.getName(), started.getComponent().getClassName());
        // Creates and starts RemindService with the scheduler's intent so that it is running when
        // the alarm's PendingIntent is sent.
        Robolectric.buildService(RemindService.class, started).create().startCommand(0, 1);

        // Fires the alarm by sending its PendingIntent directly; the clock is never moved forward
        // to the trigger time.
        alarm.operation.send();
        Screen.settle(activity);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Dentist", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bring the card", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), notification.sound);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Once deleted, its time brings no notification.
        notifications.cancelAll();
        // Earlier notifications were cancelled just above so that the final count of zero covers
        // only what the second send posts.
        RemindManager2.getInstance().deleteRemind(remind);
        Screen.settle(activity);
        alarm.operation.send();
        Screen.settle(activity);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
