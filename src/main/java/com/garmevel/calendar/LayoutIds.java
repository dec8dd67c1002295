/*
 * Exposes seven layout resource ids from R as public int constants: edit and new dialogs for
 * birthdays and reminds, and the remind header, item and footer views.
 */
package com.garmevel.calendar;

public final class LayoutIds {
    public static final int dialog_edit_birthday = R.layout.dialog_edit_birthday;
    public static final int dialog_edit_remind = R.layout.dialog_edit_remind;
    public static final int dialog_new_remind = R.layout.dialog_new_remind;
    public static final int dialog_new_birthday = R.layout.dialog_new_birthday;
    public static final int view_remind_footer = R.layout.view_remind_footer;
    public static final int view_remind_header = R.layout.view_remind_header;
    public static final int view_remind_item = R.layout.view_remind_item;
}
