/*
 * Callback contract with one method, onChanged, which receives a date as a String.
 */
package com.garmevel.core;

public interface ChangeListener {

    void onChanged(String date);

}
