/*
 * Holds a flat table of int ids, one public static final field per name, with no methods. Fields
 * initialized inline are constant variables that the compiler copies into any class reading them,
 * so changing one means recompiling those readers. The rest get their values in the static block
 * below, so readers fetch them from this class at run time, which first triggers its
 * initialization. All values share the high half 0x7F09, and no two fields hold the same value.
 */
package com.garmevel.calendar;

public final class StringResourceIds {
    /**
     * Fields are in name order, not value order; the abc_ entries here run consecutively from
     * 0x7F090000 to 0x7F090012, then resume at 0x7F09006E with the font family names.
     */
    public static final int abc_action_bar_home_description = 0x7F090000;
    public static final int abc_action_bar_home_description_format = 0x7F090001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7F090002;
    public static final int abc_action_bar_up_description = 0x7F090003;
    public static final int abc_action_menu_overflow_description = 0x7F090004;
    public static final int abc_action_mode_done = 0x7F090005;
    public static final int abc_activity_chooser_view_see_all = 0x7F090006;
    public static final int abc_activitychooserview_choose_application = 0x7F090007;
    public static final int abc_capital_off = 0x7F090008;
    public static final int abc_capital_on = 0x7F090009;
    /**
     * The twelve abc_font_family ids are consecutive, 0x7F09006E through 0x7F090079, in the same
     * order as their names.
     */
    public static final int abc_font_family_body_1_material = 0x7F09006E;
    public static final int abc_font_family_body_2_material = 0x7F09006F;
    public static final int abc_font_family_button_material = 0x7F090070;
    public static final int abc_font_family_caption_material = 0x7F090071;
    public static final int abc_font_family_display_1_material = 0x7F090072;
    public static final int abc_font_family_display_2_material = 0x7F090073;
    public static final int abc_font_family_display_3_material = 0x7F090074;
    public static final int abc_font_family_display_4_material = 0x7F090075;
    public static final int abc_font_family_headline_material = 0x7F090076;
    public static final int abc_font_family_menu_material = 0x7F090077;
    public static final int abc_font_family_subhead_material = 0x7F090078;
    public static final int abc_font_family_title_material = 0x7F090079;
    public static final int abc_search_hint = 0x7F09000A;
    public static final int abc_searchview_description_clear = 0x7F09000B;
    public static final int abc_searchview_description_query = 0x7F09000C;
    public static final int abc_searchview_description_search = 0x7F09000D;
    public static final int abc_searchview_description_submit = 0x7F09000E;
    public static final int abc_searchview_description_voice = 0x7F09000F;
    public static final int abc_shareactionprovider_share_with = 0x7F090010;
    public static final int abc_shareactionprovider_share_with_application = 0x7F090011;
    public static final int abc_toolbar_collapse_description = 0x7F090012;
    /**
     * Blank final: with no initializer here, the compiler requires exactly one assignment in the
     * static block, so dropping that line or adding a second is a compile error.
     */
    public static final int after_day;
    public static final int after_tomorrow;
    /**
     * As a constant variable this can serve as a switch case label or annotation value, which
     * blank finals such as after_day cannot.
     */
    public static final int allow = 0x7F090017;
    public static final int app_name = 0x7F090018;
    /**
     * This field, bottom_sheet_behavior, character_counter_pattern,
     * password_toggle_content_description and the four path_ fields take the eight consecutive
     * values 0x7F09007A to 0x7F090081.
     */
    public static final int appbar_scrolling_view_behavior = 0x7F09007A;
    public static final int before_day;
    public static final int before_yesterday;
    public static final int bottom_sheet_behavior = 0x7F09007B;
    public static final int character_counter_pattern = 0x7F09007C;
    public static final int day = 0x7F09001B;
    public static final int default_notification_label;
    public static final int deny = 0x7F09001D;
    public static final int dialog_edit_remind_title;
    public static final int dialog_edit_remind_title1;
    public static final int dialog_header_image_all;
    public static final int dialog_header_image_all_cancel;
    public static final int dialog_header_image_all_ok;
    public static final int dialog_header_image_restore_new;
    public static final int dialog_header_image_restore_restore;
    public static final int dialog_header_image_restore_title;
    public static final int dialog_new_birthday_title = 0x7F09002A;
    public static final int dialog_new_new_birthday = 0x7F09002B;
    public static final int dialog_new_new_birthday1 = 0x7F09002C;
    public static final int dialog_new_remind_close;
    public static final int dialog_new_remind_null_tip;
    public static final int dialog_new_remind_open;
    public static final int dialog_new_remind_title;
    public static final int dialog_new_remind_title1;
    public static final int happy_birthday;
    public static final int month = 0x7F090041;
    public static final int month_card_type_final;
    public static final int month_card_type_simple;
    public static final int month_day_style_final;
    public static final int month_day_style_normal;
    public static final int month_day_style_simple;
    public static final int month_month_style_monday;
    public static final int month_month_style_sunday;
    public static final int next = 0x7F090049;
    /**
     * No field holds 0x7F09004A, between next and no_permission; 0x7F09001E to 0x7F090021 are
     * likewise unused here.
     */
    public static final int no_permission = 0x7F09004B;
    public static final int password_toggle_content_description = 0x7F09007D;
    public static final int path_password_eye = 0x7F09007E;
    public static final int path_password_eye_mask_strike_through = 0x7F09007F;
    public static final int path_password_eye_mask_visible = 0x7F090080;
    public static final int path_password_strike_through = 0x7F090081;
    public static final int request_permission_read_sdcard;
    /**
     * These two continue the opening run at 0x7F090013 and 0x7F090014, just before after_day's
     * 0x7F090015.
     */
    public static final int search_menu_title = 0x7F090013;
    public static final int status_bar_notification_info_overflow = 0x7F090014;
    public static final int today;
    public static final int tomorrow;
    /**
     * Each weekday pair interleaves: weekN_normal is 0x7F09005C + 2N and weekN_short is one more,
     * so N = 3 gives 0x7F090062 and 0x7F090063; only the _short ids are constant variables.
     */
    public static final int week0_normal;
    public static final int week0_short = 0x7F09005D;
    public static final int week1_normal;
    public static final int week1_short = 0x7F09005F;
    public static final int week2_normal;
    public static final int week2_short = 0x7F090061;
    public static final int week3_normal;
    public static final int week3_short = 0x7F090063;
    public static final int week4_normal;
    public static final int week4_short = 0x7F090065;
    public static final int week5_normal;
    public static final int week5_short = 0x7F090067;
    public static final int week6_normal;
    public static final int week6_short = 0x7F090069;
    /**
     * weekday, workday and year follow week6_short as 0x7F09006A to 0x7F09006C, and yesterday
     * takes the next value, 0x7F09006D.
     */
    public static final int weekday = 0x7F09006A;
    public static final int workday = 0x7F09006B;
    public static final int year = 0x7F09006C;
    public static final int yesterday;

    // Assigned here rather than inline, so these ids are not compile-time constants
    static {
        // Runs once, during class initialization, in this textual order; reading any of these
        // fields from another class triggers it, whereas reading an inline constant such as day
        // does not.
        after_day = 0x7F090015;
        after_tomorrow = 0x7F090016;
        before_day = 0x7F090019;
        before_yesterday = 0x7F09001A;
        default_notification_label = 0x7F09001C;
        dialog_edit_remind_title = 0x7F090022;
        dialog_edit_remind_title1 = 0x7F090023;
        dialog_header_image_all = 0x7F090024;
        dialog_header_image_all_cancel = 0x7F090025;
        dialog_header_image_all_ok = 0x7F090026;
        dialog_header_image_restore_new = 0x7F090027;
        dialog_header_image_restore_restore = 0x7F090028;
        dialog_header_image_restore_title = 0x7F090029;
        dialog_new_remind_close = 0x7F09002D;
        dialog_new_remind_null_tip = 0x7F09002E;
        dialog_new_remind_open = 0x7F09002F;
        dialog_new_remind_title = 0x7F090030;
        dialog_new_remind_title1 = 0x7F090031;
        happy_birthday = 0x7F09003C;
        month_card_type_final = 0x7F090042;
        month_card_type_simple = 0x7F090043;
        month_day_style_final = 0x7F090044;
        month_day_style_normal = 0x7F090045;
        month_day_style_simple = 0x7F090046;
        month_month_style_monday = 0x7F090047;
        month_month_style_sunday = 0x7F090048;
        request_permission_read_sdcard = 0x7F09004C;
        today = 0x7F090059;
        tomorrow = 0x7F09005B;
        // The seven weekN_normal values sit two apart, leaving the slots in between to the inline
        // weekN_short fields.
        week0_normal = 0x7F09005C;
        week1_normal = 0x7F09005E;
        week2_normal = 0x7F090060;
        week3_normal = 0x7F090062;
        week4_normal = 0x7F090064;
        week5_normal = 0x7F090066;
        week6_normal = 0x7F090068;
        yesterday = 0x7F09006D;
    }
}
