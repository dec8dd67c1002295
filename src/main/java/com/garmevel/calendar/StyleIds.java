/*
 * Exposes the single dialog style id from R as a constant.
 */
package com.garmevel.calendar;

public final class StyleIds {
    public static final int Dialog_NewRemind = R.style.Dialog_NewRemind;
}
