/*
 * Exposes five drawable resource ids from R as public int constants: quick-add birthday and
 * remind, remind edit and delete, and setting ok.
 */
package com.garmevel.calendar;

public final class DrawableIds {
    public static final int ic_add_birthday_quick = R.drawable.ic_add_birthday_quick;
    public static final int ic_add_remind_quick = R.drawable.ic_add_remind_quick;
    public static final int ic_remind_delete = R.drawable.ic_remind_delete;
    public static final int ic_remind_edit = R.drawable.ic_remind_edit;
    public static final int ic_setting_ok = R.drawable.ic_setting_ok;
}
