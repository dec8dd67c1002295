/*
 * Completion callback for deleting a remind: it notifies observers with the deleted remind,
 * cancels the alarm keyed by that remind's time, and asks the manager to reschedule the next
 * alarm.
 */
package com.garmevel.calendar;

import android.app.AlarmManager;
import android.content.Context;

class DeleteCallback implements RemindResultCallback {

    final RemindManager2 manager;
    final Remind remind;

    DeleteCallback(RemindManager2 manager, Remind remind) {
        this.manager = manager;
        this.remind = remind;
    }

    @Override
    public void onReminds(Remind... list) {
        if (RemindManager2.observable != null) {
            RemindManager2.observable.setChanged();
            RemindManager2.observable.notifyObservers(remind);
        }

        AlarmManager alarmManager = (AlarmManager) manager.context.getSystemService(Context.ALARM_SERVICE);
        // A freshly built PendingIntent with the same action and request code matches the stored
        // one, so cancel removes the alarm that was armed for this time.
        alarmManager.cancel(RemindManager2.createAlarmIntentFor(this.manager, remind.getTime()));

        this.manager.rescheduleAlarms();
    }
}
