/*
 * Callback receiving the reminds an operation yields, as a varargs array that may be empty.
 */
package com.garmevel.calendar;

public interface RemindResultCallback {
    void onReminds(Remind... reminds);
}
