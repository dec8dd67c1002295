/*
 * Callback contract with one method, onSelected, which receives a date as a String.
 */
package com.garmevel.core;

public interface SelectionListener {

    void onSelected(String date);

}
