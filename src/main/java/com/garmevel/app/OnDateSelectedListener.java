/*
 * Callback receiving a chosen date as separate year, month and day integers, in the form
 * SelectDateDialog delivers them on confirm.
 */
package com.garmevel.app;

public interface OnDateSelectedListener {

  void onDateSelected(int year, int month, int day);
}
