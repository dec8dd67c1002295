/*
 * Callback contract with one method, onNotify, which receives a date as a String.
 */
package com.garmevel.core;

public interface NotifyListener {

    void onNotify(String date);

}
