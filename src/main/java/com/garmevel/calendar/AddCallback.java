/*
 * Completion callback for adding a remind: it tells the shared observable's observers about the
 * added remind, then has the manager reschedule the next alarm.
 */
package com.garmevel.calendar;

class AddCallback implements RemindResultCallback {

    final RemindManager2 manager;
    final Remind remind;

    AddCallback(RemindManager2 manager, Remind remind) {
        this.manager = manager;
        this.remind = remind;
    }

    @Override
    public void onReminds(Remind... list) {
        // setChanged must come first, because java.util.Observable.notifyObservers does nothing
        // unless the changed flag is set.
        if (RemindManager2.observable != null) {
            RemindManager2.observable.setChanged();
            RemindManager2.observable.notifyObservers(remind);
        }

        this.manager.rescheduleAlarms();
    }
}
