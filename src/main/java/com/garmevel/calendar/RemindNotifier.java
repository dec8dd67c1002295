/*
 * Callback that turns the first remind in a result into a system notification. It wakes the screen
 * with a timed wake lock, logs the remind, and builds the notification from the remind's title and
 * content. An optional tap target and the sound come from RemindManager2's stored settings. An
 * empty or null result returns before any of this.
 */
package com.garmevel.calendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.garmevel.core.BaseApplication;
import com.garmevel.core.Logger;

class RemindNotifier implements RemindResultCallback {

    final RemindReceiver receiver;

    RemindNotifier(RemindReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onReminds(Remind... list) {
        if (list == null || list.length <= 0) return;

        Context context = BaseApplication.getApp().getApplicationContext();

        this.acquireWakeLock(context);

        Remind remind = list[0];

        Logger.log(this.getClass().getName(), remind.toString());

        this.showNotification(context, remind);
    }

    private void acquireWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE
        // keeps it on briefly after the lock ends.
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "RemindReceiver-Notification");
        // The 10-second timeout releases the lock on its own; no explicit release follows.
        wakeLock.acquire(10 * 1000);
    }

    private void showNotification(Context context, Remind remind) {
        PendingIntent pendingIntent = null;

        String activityClassName = RemindManager2.getInstance().getNotificationActivityClass();

        // Without a stored activity class the content intent stays null.
        if (!TextUtils.isEmpty(activityClassName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // The class name is resolved inside this app's own package, and NEW_TASK is needed
            // because the start does not come from an activity.
            intent.setClassName(context.getPackageName(), activityClassName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Remind", remind);

            // A constant request code with FLAG_UPDATE_CURRENT means all these notifications share
            // one PendingIntent, whose Remind extra is replaced by the newest remind.
            pendingIntent = PendingIntent.getActivity(context, 800, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.WearableExtender style = new NotificationCompat.WearableExtender().setHintHideIcon(false).setBackground(BitmapFactory.decodeResource(context.getResources(), Drawable.ic_big));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(remind.title)
                .setContentTitle(remind.title)
                .setContentText(remind.content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(Drawable.ic_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), Drawable.ic_big))
                .extend(style);

        Notification notification = builder.build();
        String soundUri = RemindManager2.getInstance().getNotificationSoundUri();

        // With no stored URI the defaults give sound, vibration and lights. Otherwise
        // DEFAULT_SOUND is left out so that the custom notification.sound is played instead.
        if (TextUtils.isEmpty(soundUri)) {
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        } else {
            Uri uri = Uri.parse(soundUri);

            notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            notification.sound = uri;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is the remind time cast to int, so a later notification with the same truncated
        // time replaces the earlier one.
        notificationManager.notify((int) remind.getTime(), notification);
    }
}
