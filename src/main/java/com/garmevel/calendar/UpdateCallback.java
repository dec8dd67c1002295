/*
 * Completion callback for replacing a remind: observers receive the new remind, the alarm keyed by
 * the old remind's time is cancelled, and the manager reschedules from the repository's next
 * remind.
 */
package com.garmevel.calendar;

import android.app.AlarmManager;
import android.content.Context;

class UpdateCallback implements RemindResultCallback {
    final RemindManager2 manager;
    final Remind newRemind;
    final Remind oldRemind;

    UpdateCallback(RemindManager2 manager, Remind newRemind, Remind oldRemind) {
        this.manager = manager;
        this.newRemind = newRemind;
        this.oldRemind = oldRemind;
    }

    @Override
    public void onReminds(Remind... list) {
        if (RemindManager2.observable != null) {
            RemindManager2.observable.setChanged();
            RemindManager2.observable.notifyObservers(this.newRemind);
        }

        AlarmManager alarmManager = (AlarmManager) this.manager.context.getSystemService(Context.ALARM_SERVICE);
        // The old time is the cancel key because any alarm armed for that remind was created under
        // it. If the new remind comes next, its alarm comes from the reschedule.
        alarmManager.cancel(RemindManager2.createAlarmIntentFor(this.manager, this.oldRemind.getTime()));

        this.manager.rescheduleAlarms();
    }
}
