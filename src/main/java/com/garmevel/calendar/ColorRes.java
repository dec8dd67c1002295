/*
 * Holds a table of public int constants named after colours, with values from 0x7f0e0000 up to
 * 0x7f0e0081 that all share the upper half 0x7f0e. There are no methods and no mutable state, only
 * names mapped to numbers. Each field is a static final int with a constant initializer, so Java
 * copies its value into any class that reads it at that class's compile time. Editing a number
 * here therefore does not reach callers that are already compiled until they are rebuilt.
 */
package com.garmevel.calendar;

/**
 * Fields are listed in string order of their names, not by value. For example material_grey_50
 * (0x7f0e004a) follows material_grey_300 (0x7f0e0049). Neighbouring lines therefore say nothing
 * about which number a new or renamed entry should take. Because every value is a constant
 * expression, the fields can also serve as switch case labels.
 */
public final class ColorRes {

    /**
     * Most abc_ constants take the run 0x7f0e0069 to 0x7f0e007d. The exceptions are
     * abc_input_method_navigation_guard and the three abc_search_url_text_ variants, which sit at
     * 0x7f0e0001 to 0x7f0e0004.
     */
    public static final int abc_background_cache_hint_selector_material_dark =
            0x7f0e0069;
    public static final int abc_background_cache_hint_selector_material_light =
            0x7f0e006a;
    public static final int abc_btn_colored_borderless_text_material = 0x7f0e006b;
    public static final int abc_btn_colored_text_material = 0x7f0e006c;
    public static final int abc_color_highlight_material = 0x7f0e006d;
    public static final int abc_hint_foreground_material_dark = 0x7f0e006e;
    public static final int abc_hint_foreground_material_light = 0x7f0e006f;
    /**
     * Holds 0x7f0e0001, between 0x7f0e006f and 0x7f0e0070 in list order, which shows that values
     * do not rise down the list.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0e0001;
    public static final int abc_primary_text_disable_only_material_dark =
            0x7f0e0070;
    public static final int abc_primary_text_disable_only_material_light =
            0x7f0e0071;
    public static final int abc_primary_text_material_dark = 0x7f0e0072;
    public static final int abc_primary_text_material_light = 0x7f0e0073;
    /**
     * abc_search_url_text sits in the high run at 0x7f0e0074, while its _normal, _pressed and
     * _selected variants just below take 0x7f0e0002 to 0x7f0e0004.
     */
    public static final int abc_search_url_text = 0x7f0e0074;
    public static final int abc_search_url_text_normal = 0x7f0e0002;
    public static final int abc_search_url_text_pressed = 0x7f0e0003;
    public static final int abc_search_url_text_selected = 0x7f0e0004;
    public static final int abc_secondary_text_material_dark = 0x7f0e0075;
    public static final int abc_secondary_text_material_light = 0x7f0e0076;
    public static final int abc_tint_btn_checkable = 0x7f0e0077;
    public static final int abc_tint_default = 0x7f0e0078;
    public static final int abc_tint_edittext = 0x7f0e0079;
    public static final int abc_tint_seek_thumb = 0x7f0e007a;
    public static final int abc_tint_spinner = 0x7f0e007b;
    public static final int abc_tint_switch_thumb = 0x7f0e007c;
    public static final int abc_tint_switch_track = 0x7f0e007d;
    /**
     * Values drop back to the low end here: accent_material_dark is 0x7f0e0005, right after the
     * last abc_ entry at 0x7f0e007d.
     */
    public static final int accent_material_dark = 0x7f0e0005;
    public static final int accent_material_light = 0x7f0e0006;
    public static final int background_floating_material_dark = 0x7f0e0007;
    public static final int background_floating_material_light = 0x7f0e0008;
    public static final int background_material_dark = 0x7f0e0009;
    public static final int background_material_light = 0x7f0e000a;
    /**
     * The four base_ constants hold the consecutive values 0x7f0e000b to 0x7f0e000e in name order.
     */
    public static final int base_background_color = 0x7f0e000b;
    public static final int base_light_background_color = 0x7f0e000c;
    public static final int base_light_light_background_color = 0x7f0e000d;
    public static final int base_setting_background_color = 0x7f0e000e;
    /**
     * The previous value was 0x7f0e000e and this one is 0x7f0e0013, so no constant in this table
     * holds 0x7f0e000f through 0x7f0e0012.
     */
    public static final int bright_foreground_disabled_material_dark =
            0x7f0e0013;
    public static final int bright_foreground_disabled_material_light =
            0x7f0e0014;
    public static final int bright_foreground_inverse_material_dark = 0x7f0e0015;
    public static final int bright_foreground_inverse_material_light = 0x7f0e0016;
    public static final int bright_foreground_material_dark = 0x7f0e0017;
    public static final int bright_foreground_material_light = 0x7f0e0018;
    public static final int button_material_dark = 0x7f0e0019;
    public static final int button_material_light = 0x7f0e001a;
    /**
     * After button_material_light at 0x7f0e001a the values resume at 0x7f0e001e, leaving
     * 0x7f0e001b to 0x7f0e001d unassigned here. Most design_ constants fill 0x7f0e001e to
     * 0x7f0e0028.
     */
    public static final int design_bottom_navigation_shadow_color = 0x7f0e001e;
    /**
     * design_error and design_tint_password_toggle break out of the design_ run and take
     * 0x7f0e007e and 0x7f0e007f in the high block.
     */
    public static final int design_error = 0x7f0e007e;
    public static final int design_fab_shadow_end_color = 0x7f0e001f;
    public static final int design_fab_shadow_mid_color = 0x7f0e0020;
    public static final int design_fab_shadow_start_color = 0x7f0e0021;
    public static final int design_fab_stroke_end_inner_color = 0x7f0e0022;
    public static final int design_fab_stroke_end_outer_color = 0x7f0e0023;
    public static final int design_fab_stroke_top_inner_color = 0x7f0e0024;
    public static final int design_fab_stroke_top_outer_color = 0x7f0e0025;
    public static final int design_snackbar_background_color = 0x7f0e0026;
    public static final int design_textinput_error_color_dark = 0x7f0e0027;
    public static final int design_textinput_error_color_light = 0x7f0e0028;
    public static final int design_tint_password_toggle = 0x7f0e007f;
    public static final int dim_foreground_disabled_material_dark = 0x7f0e0029;
    public static final int dim_foreground_disabled_material_light = 0x7f0e002a;
    public static final int dim_foreground_material_dark = 0x7f0e002b;
    public static final int dim_foreground_material_light = 0x7f0e002c;
    public static final int foreground_material_dark = 0x7f0e002d;
    public static final int foreground_material_light = 0x7f0e002e;
    public static final int highlighted_text_material_dark = 0x7f0e002f;
    public static final int highlighted_text_material_light = 0x7f0e0030;
    /**
     * From item_detail_item_content through main_month_text_color, the values rise by one per
     * line, from 0x7f0e0031 to 0x7f0e0042.
     */
    public static final int item_detail_item_content = 0x7f0e0031;
    public static final int item_detail_item_title = 0x7f0e0032;
    public static final int line_color = 0x7f0e0033;
    public static final int main_header_background_color = 0x7f0e0034;
    public static final int main_month_item_content_background_color = 0x7f0e0035;
    public static final int main_month_item_header_background_color = 0x7f0e0036;
    public static final int main_month_item_header_stroke_color = 0x7f0e0037;
    public static final int main_month_item_remind_background_color = 0x7f0e0038;
    public static final int main_month_item_remind_mini_background_color = 0x7f0e0039;
    public static final int main_month_item_remind_mini_selected_background_color =
            0x7f0e003a;
    public static final int main_month_item_remind_selected_background_color =
            0x7f0e003b;
    public static final int main_month_item_text_color = 0x7f0e003c;
    public static final int main_month_item_text_selected_background_color =
            0x7f0e003d;
    public static final int main_month_item_text_selected_color = 0x7f0e003e;
    public static final int main_month_item_text_today_background_color = 0x7f0e003f;
    public static final int main_month_item_title_text_color = 0x7f0e0040;
    public static final int main_month_item_week_text_color = 0x7f0e0041;
    public static final int main_month_text_color = 0x7f0e0042;
    /**
     * The material_ colour constants run 0x7f0e0043 to 0x7f0e004e in string order, so a numeric
     * suffix such as 50 sorts after 300, not before 100.
     */
    public static final int material_blue_grey_800 = 0x7f0e0043;
    public static final int material_blue_grey_900 = 0x7f0e0044;
    public static final int material_blue_grey_950 = 0x7f0e0045;
    public static final int material_deep_teal_200 = 0x7f0e0046;
    public static final int material_deep_teal_500 = 0x7f0e0047;
    public static final int material_grey_100 = 0x7f0e0048;
    public static final int material_grey_300 = 0x7f0e0049;
    public static final int material_grey_50 = 0x7f0e004a;
    public static final int material_grey_600 = 0x7f0e004b;
    public static final int material_grey_800 = 0x7f0e004c;
    public static final int material_grey_850 = 0x7f0e004d;
    public static final int material_grey_900 = 0x7f0e004e;
    /**
     * The four new_note_dialog_ constants take the consecutive values 0x7f0e004f to 0x7f0e0052.
     */
    public static final int new_note_dialog_input_hint = 0x7f0e004f;
    public static final int new_note_dialog_input_text = 0x7f0e0050;
    public static final int new_note_dialog_sub_title_text = 0x7f0e0051;
    public static final int new_note_dialog_title_text = 0x7f0e0052;
    /**
     * Holds 0x7f0e0000, the lowest value in the table, even though it sits in the middle of the
     * list.
     */
    public static final int notification_action_color_filter = 0x7f0e0000;
    public static final int notification_icon_bg_color = 0x7f0e0053;
    public static final int notification_material_background_media_default_color =
            0x7f0e0054;
    public static final int oper_remind_item_text = 0x7f0e0055;
    public static final int primary_dark_material_dark = 0x7f0e0056;
    public static final int primary_dark_material_light = 0x7f0e0057;
    public static final int primary_material_dark = 0x7f0e0058;
    public static final int primary_material_light = 0x7f0e0059;
    public static final int primary_text_default_material_dark = 0x7f0e005a;
    public static final int primary_text_default_material_light = 0x7f0e005b;
    public static final int primary_text_disabled_material_dark = 0x7f0e005c;
    public static final int primary_text_disabled_material_light = 0x7f0e005d;
    public static final int ripple_material_dark = 0x7f0e005e;
    public static final int ripple_material_light = 0x7f0e005f;
    public static final int secondary_text_default_material_dark = 0x7f0e0060;
    public static final int secondary_text_default_material_light = 0x7f0e0061;
    public static final int secondary_text_disabled_material_dark = 0x7f0e0062;
    public static final int secondary_text_disabled_material_light = 0x7f0e0063;
    public static final int setting_group_title_background_color = 0x7f0e0064;
    /**
     * The disabled and normal switch_thumb_ constants stay in the low run at 0x7f0e0065 to
     * 0x7f0e0068. switch_thumb_material_dark and switch_thumb_material_light take 0x7f0e0080 and
     * 0x7f0e0081, the highest values here.
     */
    public static final int switch_thumb_disabled_material_dark = 0x7f0e0065;
    public static final int switch_thumb_disabled_material_light = 0x7f0e0066;
    public static final int switch_thumb_material_dark = 0x7f0e0080;
    public static final int switch_thumb_material_light = 0x7f0e0081;
    public static final int switch_thumb_normal_material_dark = 0x7f0e0067;
    public static final int switch_thumb_normal_material_light = 0x7f0e0068;
}
