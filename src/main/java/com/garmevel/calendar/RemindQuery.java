/*
 * Reminder store contract in which every query and change reports its outcome to a
 * RemindResultCallback instead of returning it. It covers month notes, reminds and birthdays, a
 * day's reminds, the next remind, and adding, replacing or removing one.
 */
package com.garmevel.calendar;

public interface RemindQuery {
    void queryMonthNotes(int year, int month, RemindResultCallback callback);

    void queryDayReminds(long timestamp, RemindResultCallback callback);

    void replaceRemind(Remind oldRemind, Remind newRemind, RemindResultCallback callback);

    void addRemind(Remind remind, RemindResultCallback callback);

    void queryNextRemind(RemindResultCallback callback);

    void queryMonthReminds(int year, int month, RemindResultCallback callback);

    void removeRemind(Remind remind, RemindResultCallback callback);

    void queryMonthBirthdays(int year, int month, RemindResultCallback callback);
}
