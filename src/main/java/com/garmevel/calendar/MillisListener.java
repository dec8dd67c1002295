/*
 * Callback that receives a changed millisecond value as a long.
 */
package com.garmevel.calendar;

public interface MillisListener {
    void onMillisChanged(long n);
}
