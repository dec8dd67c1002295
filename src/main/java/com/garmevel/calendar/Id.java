/*
 * Maps 176 names to int constants for other code to reference; there are no methods and no mutable
 * state, so nothing depends on call order. Each field is a compile-time constant inlined into
 * every reader at compile time, which means editing a number has no effect on classes that are not
 * rebuilt. Names mix snake_case and camelCase and are sorted by character code, where digits and
 * uppercase letters come before the underscore and the underscore before lowercase letters. Values
 * lie between 2131755008 and 2131755238 and do not follow the name order.
 */
package com.garmevel.calendar;

/**
 * final and made only of static members; instantiating it yields nothing usable, and no subclass
 * can extend the set of names.
 */
public final class Id {


    public static final int action0 = 2131755164;
    public static final int action_bar = 2131755112;
    /**
     * Lowest value in the class, 2131755008. action_bar_spinner at 2131755009 and
     * action_menu_divider at 2131755010 follow it in value, though other fields sit between them
     * in the listing.
     */
    public static final int action_bar_activity_content = 2131755008;
    public static final int action_bar_container = 2131755111;
    public static final int action_bar_root = 2131755107;
    public static final int action_bar_spinner = 2131755009;
    /**
     * action_bar_subtitle holds 2131755078 while action_bar_title on the next line holds
     * 2131755077, so even adjacent names can run against numeric order.
     */
    public static final int action_bar_subtitle = 2131755078;
    public static final int action_bar_title = 2131755077;
    public static final int action_container = 2131755161;
    public static final int action_context_bar = 2131755113;
    public static final int action_divider = 2131755168;
    public static final int action_image = 2131755162;
    public static final int action_menu_divider = 2131755010;
    public static final int action_menu_presenter = 2131755011;
    public static final int action_mode_bar = 2131755109;
    public static final int action_mode_bar_stub = 2131755108;
    public static final int action_mode_close_button = 2131755079;
    public static final int action_text = 2131755163;
    public static final int actions = 2131755177;
    public static final int activity_chooser_view_content = 2131755080;
    public static final int add = 2131755042;
    public static final int alertTitle = 2131755100;
    public static final int all = 2131755066;
    public static final int always = 2131755070;
    public static final int auto = 2131755049;
    public static final int base_root_fragment_container = 2131755012;
    public static final int beginning = 2131755068;
    /**
     * birthday1_switch is listed before birthday_switch because '1' (code 49) sorts before '_'
     * (code 95), yet its value 2131755156 is one above birthday_switch's 2131755155.
     */
    public static final int birthday1_switch = 2131755156;
    public static final int birthday_switch = 2131755155;
    public static final int bottom = 2131755050;
    public static final int buttonPanel = 2131755087;
    public static final int cancel = 2131755143;
    public static final int cancel_action = 2131755165;
    public static final int center = 2131755051;
    public static final int center_horizontal = 2131755052;
    public static final int center_vertical = 2131755053;
    public static final int checkbox = 2131755103;
    public static final int chronometer = 2131755173;
    public static final int clip_horizontal = 2131755062;
    public static final int clip_vertical = 2131755063;
    public static final int collapseActionView = 2131755071;
    public static final int complete = 2131755150;
    public static final int complete_root = 2131755149;
    public static final int container = 2131755183;
    public static final int content = 2131755159;
    public static final int contentPanel = 2131755090;
    public static final int custom = 2131755097;
    public static final int customPanel = 2131755096;
    /**
     * cyclica is kept as spelled; its value 2131755209 sits inside the 2131755207 to 2131755211
     * run that it shares with month, year, state and date.
     */
    public static final int cyclica = 2131755209;
    public static final int date = 2131755211;
    public static final int decor_content_parent = 2131755110;
    public static final int default_activity_button = 2131755083;
    public static final int design_bottom_sheet = 2131755133;
    public static final int design_menu_item_action_area = 2131755140;
    public static final int design_menu_item_action_area_stub = 2131755139;
    public static final int design_menu_item_text = 2131755138;
    public static final int design_navigation_view = 2131755137;
    public static final int disableHome = 2131755030;
    public static final int drawer = 2131755185;
    public static final int edit_query = 2131755114;
    public static final int end = 2131755054;
    public static final int end_padder = 2131755182;
    public static final int enterAlways = 2131755037;
    public static final int enterAlwaysCollapsed = 2131755038;
    public static final int exitUntilCollapsed = 2131755039;
    public static final int expand_activities_button = 2131755081;
    public static final int expanded_menu = 2131755102;
    public static final int fill = 2131755064;
    public static final int fill_horizontal = 2131755065;
    public static final int fill_vertical = 2131755055;
    public static final int fixed = 2131755075;
    public static final int home = 2131755014;
    public static final int homeAsUp = 2131755031;
    public static final int icon = 2131755085;
    public static final int icon_group = 2131755178;
    public static final int ifRoom = 2131755072;
    public static final int image = 2131755082;
    public static final int info = 2131755174;
    public static final int input = 2131755151;
    public static final int item_touch_helper_previous_elevation = 2131755015;
    public static final int largeLabel = 2131755131;
    public static final int left = 2131755056;
    public static final int line1 = 2131755179;
    public static final int line3 = 2131755181;
    /**
     * listMode precedes list_item because 'M' (code 77) sorts before '_' (code 95), matching the
     * character-code order used throughout the class.
     */
    public static final int listMode = 2131755027;
    public static final int list_item = 2131755084;
    /**
     * masked holds 2131755238, the largest value here, and visible holds 2131755237 next below it,
     * even though the two names are far apart in the listing.
     */
    public static final int masked = 2131755238;
    public static final int media_actions = 2131755167;
    public static final int middle = 2131755069;
    public static final int mini = 2131755067;
    public static final int month = 2131755207;
    public static final int multiply = 2131755043;
    public static final int nav_view = 2131755186;
    public static final int navigation_header_container = 2131755136;
    public static final int never = 2131755073;
    public static final int none = 2131755032;
    public static final int normal = 2131755028;
    public static final int notification_background = 2131755175;
    public static final int notification_main_column = 2131755170;
    public static final int notification_main_column_container = 2131755169;
    public static final int ok = 2131755144;
    public static final int parallax = 2131755060;
    public static final int parentPanel = 2131755089;
    public static final int pin = 2131755061;
    public static final int progress_circular = 2131755018;
    public static final int progress_horizontal = 2131755019;
    public static final int radio = 2131755105;
    /**
     * The eight values from 2131755149 to 2131755156 are all in use: complete_root, complete,
     * input, the three remind_ fields and the two birthday switches take them in that numeric
     * order.
     */
    public static final int remind_switch = 2131755152;
    public static final int remind_time_picker = 2131755153;
    public static final int remind_tip = 2131755154;
    public static final int right = 2131755057;
    public static final int right_icon = 2131755176;
    public static final int right_side = 2131755171;
    public static final int root = 2131755145;
    public static final int screen = 2131755044;
    /**
     * scroll, then scrollIndicatorDown, scrollIndicatorUp, scrollView and finally scrollable
     * follows from 'I' (73) and 'V' (86) sorting before 'a' (97). Their values 2131755040,
     * 2131755095, 2131755091, 2131755092 and 2131755076 follow no such order.
     */
    public static final int scroll = 2131755040;
    public static final int scrollIndicatorDown = 2131755095;
    public static final int scrollIndicatorUp = 2131755091;
    public static final int scrollView = 2131755092;
    public static final int scrollable = 2131755076;
    public static final int search_badge = 2131755116;
    public static final int search_bar = 2131755115;
    public static final int search_button = 2131755117;
    public static final int search_close_btn = 2131755122;
    public static final int search_edit_frame = 2131755118;
    public static final int search_go_btn = 2131755124;
    public static final int search_mag_icon = 2131755119;
    public static final int search_plate = 2131755120;
    public static final int search_src_text = 2131755121;
    public static final int search_voice_btn = 2131755125;
    public static final int select_dialog_listview = 2131755126;
    public static final int shortcut = 2131755104;
    public static final int showCustom = 2131755033;
    public static final int showHome = 2131755034;
    public static final int showTitle = 2131755035;
    public static final int smallLabel = 2131755130;
    public static final int snackbar_action = 2131755135;
    public static final int snackbar_text = 2131755134;
    public static final int snap = 2131755041;
    public static final int spacer = 2131755088;
    public static final int split_action_bar = 2131755020;
    public static final int src_atop = 2131755045;
    public static final int src_in = 2131755046;
    public static final int src_over = 2131755047;
    public static final int start = 2131755058;
    public static final int state = 2131755210;
    public static final int status_bar_latest_event_content = 2131755166;
    public static final int sub_title = 2131755148;
    public static final int submenuarrow = 2131755106;
    public static final int submit_area = 2131755123;
    public static final int tabMode = 2131755029;
    public static final int text = 2131755142;
    /**
     * text2 sorts between text and textSpacerNoButtons since '2' (code 50) precedes 'S' (code 83).
     * Its value 2131755180 is higher than both of theirs.
     */
    public static final int text2 = 2131755180;
    public static final int textSpacerNoButtons = 2131755094;
    public static final int textSpacerNoTitle = 2131755093;
    public static final int text_input_password_toggle = 2131755141;
    public static final int textinput_counter = 2131755021;
    public static final int textinput_error = 2131755022;
    public static final int time = 2131755172;
    public static final int title = 2131755086;
    public static final int titleDividerNoCustom = 2131755101;
    /**
     * title_line comes after titleDividerNoCustom because 'D' (code 68) sorts before '_' (code
     * 95). title_line and title_sign take the consecutive values 2131755146 and 2131755147.
     */
    public static final int title_line = 2131755146;
    public static final int title_sign = 2131755147;
    public static final int title_template = 2131755099;
    public static final int top = 2131755059;
    public static final int topPanel = 2131755098;
    public static final int touch_outside = 2131755132;
    public static final int transition_current_scene = 2131755023;
    public static final int transition_scene_layoutid_cache = 2131755024;
    public static final int up = 2131755025;
    public static final int useLogo = 2131755036;
    public static final int view_offset_helper = 2131755026;
    public static final int visible = 2131755237;
    public static final int withText = 2131755074;
    public static final int wrap_content = 2131755048;
    /**
     * year at 2131755208 falls between month at 2131755207 and cyclica at 2131755209. Together
     * with state and date, these five fill 2131755207 to 2131755211 in value, although the
     * name-sorted listing scatters them across the file.
     */
    public static final int year = 2131755208;
}
