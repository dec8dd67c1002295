/*
 * Holds one shared set of calendar display settings plus the dates the calendar is showing, and
 * tells listeners when any of them changes. The constructor loads the persisted settings from a
 * private SharedPreferences file. Each setter returns early when the value is unchanged; otherwise
 * it stores the value, writes it back if the setting is persisted, and calls notifyChanged with a
 * Bundle whose "ChangedName" entry names the setting. Listeners pass that Bundle to the static
 * isXChanged checks to learn what moved. Some setters also send an "AppwidgetReceiver.UpdateAll"
 * broadcast. The three dates live only in memory as unpadded "year-month-day" strings.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.garmevel.core.BaseApplication;
import com.garmevel.core.ConfigState;
import com.garmevel.core.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarConfiguration extends ConfigState<CalendarConfiguration> {

    /**
     * Card layout choices; each constant pairs a display name with the fragment class that draws
     * it. The constructor saves the choice by ordinal, so reordering or inserting constants
     * changes what saved values mean.
     */
    public enum Type {
        /**
         * Display names are copied from the outer static fields, which the static block fills from
         * string resources, when this enum is first initialized.
         */
        Simple(cardTypeSimpleName, SimpleCardFragment.class),
        Final(cardTypeFinalName, FinalCardFragment.class);


        private String mName;
        private Class<? extends CalendarCardFragment> mFragCls;

        Type(String name, Class<? extends CalendarCardFragment> fragmentClass) {
            this.mName = name;
            this.mFragCls = fragmentClass;
        }

        public String getName() {
            return mName;
        }

        public Class<? extends CalendarCardFragment> getFragmentClass() {
            return mFragCls;
        }

    }

    /**
     * Which weekday begins the week. It is saved by ordinal, and any saved value other than
     * START_MONDAY's loads as START_SUNDAY.
     */
    public enum MonthStyle {

        /**
         * 星期天作为一周的开始
         */
        START_SUNDAY(monthStyleSundayName),
        /**
         * 星期一作为一周的开始
         */
        START_MONDAY(monthStyleMondayName);

        private String mName;

        MonthStyle(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }
    }


    /**
     * Saved by ordinal; a saved value matching neither NORMAL nor SIMPLE loads as FINAL.
     */
    public enum DayStyle {

        /**
         * 普通日期显示模式
         */
        NORMAL(dayStyleNormalName),
        /**
         * 简洁显示模式
         */
        SIMPLE(dayStyleSimpleName),
        FINAL(dayStyleFinalName);

        private String mName;

        DayStyle(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Builds the same dash-separated form that parseDate reads back, with no zero padding: year 7,
     * month 3, day 9 gives "7-3-9".
     */
    public static String toDateString(int year, int month, int day) {
        return new StringBuilder()
                .append(year)
                .append("-")
                .append(month)
                .append("-")
                .append(day)
                .toString();
    }

    /**
     * Splits on "-" and returns {year, month, day}, falling back to zeros rather than throwing.
     * Null, empty, or a string that does not split into exactly three parts gives {0, 0, 0}. A
     * part that is not an integer is logged and left at 0 while the others still parse, so
     * "12-x-5" gives {12, 0, 5}. split drops trailing empty parts, so "1-2-" has two parts and
     * gives all zeros.
     */
    public static int[] parseDate(String date) {
        int[] yearMonthDay = {0, 0, 0};

        if (!TextUtils.isEmpty(date)) {
            String[] dates = date.split("-");
            if (dates.length == yearMonthDay.length) {
                for (int i = 0; i < yearMonthDay.length; i++) {
                    try {
                        yearMonthDay[i] = Integer.parseInt(dates[i]);
                    } catch (NumberFormatException e) {
                        Logger.log("DecodeDate", e.getMessage());
                    }
                }
            }
        }

        return yearMonthDay;
    }

    /**
     * Built once, when the class loads, from the external storage root.
     */
    public static final String holidayDirectory = Environment.getExternalStorageDirectory() + "/GarmeVel/holiday";

    /**
     * Always the same Rect instance: setContentRect copies into it and getContentRect hands this
     * object out, so edits made to the returned Rect send no change notice.
     */
    private Rect contentRect = new Rect();
    private CalendarConfiguration.Type type;
    private float cardRadius;
    private CalendarConfiguration.DayStyle dayStyle;
    private CalendarConfiguration.MonthStyle monthStyle;

    /**
     * "0-0-0" marks a date not yet set; each getter replaces it with today on first read. None of
     * the three dates is saved to preferences.
     */
    private String todayDate = "0-0-0";
    private String showingDate = "0-0-0";
    private String selectedDate = "0-0-0";
    /**
     * The constructor overwrites this field and the other preference-backed fields below, so the
     * defaults passed to the preference reads are the ones that count.
     */
    private boolean holidayFirst = true;
    private boolean themeColorFollowMonth = true;
    private boolean themeColorFollowHeadImage = false;
    private boolean showZhiHuHot = true;
    private int appwidgetAlpha = 100;
    private boolean miuiFullScreen = false;

    /**
     * Filled by the static block and read by the enum constructors for their display names.
     */
    static String cardTypeSimpleName;
    static String cardTypeFinalName;
    static String dayStyleNormalName;
    static String dayStyleSimpleName;
    static String dayStyleFinalName;
    static String monthStyleSundayName;
    static String monthStyleMondayName;

    static {
        // BaseApplication.getApp() must already return a Context when this class loads, or the
        // getString calls fail.
        Context context = BaseApplication.getApp();
        cardTypeSimpleName = context.getString(R.string.month_card_type_simple);
        cardTypeFinalName = context.getString(R.string.month_card_type_final);

        context = BaseApplication.getApp();
        dayStyleNormalName = context.getString(R.string.month_day_style_normal);
        dayStyleSimpleName = context.getString(R.string.month_day_style_simple);
        dayStyleFinalName = context.getString(R.string.month_day_style_final);

        context = BaseApplication.getApp();
        monthStyleSundayName = context.getString(R.string.month_month_style_sunday);
        monthStyleMondayName = context.getString(R.string.month_month_style_monday);
    }

    /**
     * Passes today's date to both setters, so listeners hear of a showing date that moves back.
     */
    public void resetDates() {
        // setShowingDate notifies only when the date differs, while setSelectedDate notifies on
        // every call, so the selected-date notice is always sent.
        String today = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE).format(new Date());
        setShowingDate(today);
        setSelectedDate(today);
    }

    private SharedPreferences preferences;

    private static volatile CalendarConfiguration instance;

    /**
     * Lazy double-checked locking. The field is volatile, so a thread that sees it non-null also
     * sees the constructor's writes.
     */
    public static CalendarConfiguration getInstance() {
        if (instance == null) {
            synchronized (CalendarConfiguration.class) {
                if (instance == null) {
                    instance = new CalendarConfiguration();
                }
            }
        }
        return instance;
    }

    private CalendarConfiguration() {
        // The preferences file name comes from the class's simple name,
        // "__CalendarConfiguration__", so renaming the class switches to a new, empty file.
        preferences = BaseApplication.getApp().getSharedPreferences("__" + CalendarConfiguration.class.getSimpleName() + "__",
                Context.MODE_PRIVATE);

        // A missing key defaults to Final, and any stored number other than Simple's ordinal also
        // maps to Final, so type is never left null here.
        int typeValue = preferences.getInt("Type", Type.Final.ordinal());
        if(typeValue == Type.Simple.ordinal()){
            this.type = Type.Simple;
        } else {
            this.type = Type.Final;
        }

        // The corner radius defaults to 0.5 when nothing has been saved.
        cardRadius = preferences.getFloat("CardRadius", 0.5f);
        int dsValue = preferences.getInt("DayStyle", DayStyle.FINAL.ordinal());
        if (dsValue == DayStyle.NORMAL.ordinal()) {
            dayStyle = DayStyle.NORMAL;
        } else if (dsValue == DayStyle.SIMPLE.ordinal()) {
            dayStyle = DayStyle.SIMPLE;
        } else {
            dayStyle = DayStyle.FINAL;
        }

        int msValue = preferences.getInt("MonthStyle", MonthStyle.START_SUNDAY.ordinal());
        if (msValue == MonthStyle.START_MONDAY.ordinal()) {
            monthStyle = MonthStyle.START_MONDAY;
        } else {
            monthStyle = MonthStyle.START_SUNDAY;
        }

        holidayFirst = preferences.getBoolean("HolidayFirst", false);
        themeColorFollowMonth = preferences.getBoolean("ThemeColorFollowMonth", true);
        themeColorFollowHeadImage = preferences.getBoolean("ThemeColorFollowHeadImage", false);
        showZhiHuHot = preferences.getBoolean("ShowZhiHuHot", true);
        appwidgetAlpha = preferences.getInt("AppwidgetAlpha", 100);
        miuiFullScreen = preferences.getBoolean("MIUIFullScreen", false);

        // Sends the update broadcast once, when the singleton is first built, before any setter
        // runs.
        sendUpdateBroadcast();
    }

    public Rect getContentRect() {
        return contentRect;
    }

    public void setContentRect(Rect contentRect) {
        // A null rect is ignored and an equal one sends no notice. The values are copied, so the
        // caller keeps ownership of its Rect. The rect is neither persisted nor broadcast.
        if (contentRect != null && !this.contentRect.equals(contentRect)) {
            this.contentRect.set(contentRect);
            notifyChanged(createChangeBundle("ContentRect"));
        }
    }

    public CalendarConfiguration.Type getType() {
        return type;
    }

    /**
     * type must be non-null, because it is saved through ordinal().
     */
    public void setType(CalendarConfiguration.Type type) {
        if (this.type != type) {
            this.type = type;
            // apply() changes the in-memory preferences at once and writes to disk in the
            // background, so the notice below does not wait for the disk.
            preferences.edit().putInt("Type", this.type.ordinal()).apply();
            // Notifies listeners but sends no broadcast, unlike the day and month style setters.
            notifyChanged(createChangeBundle("Type"));
        }
    }

    /**
     * Each isXChanged check matches the "ChangedName" entry written by createChangeBundle; a null
     * Bundle or a different name gives false.
     */
    public static boolean isTypeChanged(Bundle bundle) {
        return bundle != null && "Type".equals(bundle.getString("ChangedName"));
    }


    public float getCardRadius() {
        return cardRadius;
    }

    public void setCardRadius(float cardRadius) {
        // Floats are compared exactly, so any different value, however close, is saved and
        // announced.
        if (this.cardRadius != cardRadius) {
            this.cardRadius = cardRadius;
            preferences.edit().putFloat("CardRadius", this.cardRadius).apply();
            notifyChanged(createChangeBundle("CardRadius"));
        }
    }

    public static boolean isCardRadiusChanged(Bundle bundle) {
        return bundle != null && "CardRadius".equals(bundle.getString("ChangedName"));
    }

    public CalendarConfiguration.DayStyle getDayStyle() {
        return dayStyle;
    }

    public void setDayStyle(CalendarConfiguration.DayStyle dayStyle) {
        if (this.dayStyle != dayStyle) {
            this.dayStyle = dayStyle;
            preferences.edit().putInt("DayStyle", this.dayStyle.ordinal()).apply();
            notifyChanged(createChangeBundle("DayStyle"));
            // Besides the listener notice, the broadcast is sent so its receivers learn of the new
            // style.
            sendUpdateBroadcast();
        }
    }

    public static boolean isDayStyleChanged(Bundle bundle) {
        return bundle != null && "DayStyle".equals(bundle.getString("ChangedName"));
    }

    public CalendarConfiguration.MonthStyle getMonthStyle() {
        return monthStyle;
    }

    public void setMonthStyle(CalendarConfiguration.MonthStyle monthStyle) {
        if (this.monthStyle != monthStyle) {
            this.monthStyle = monthStyle;
            preferences.edit().putInt("MonthStyle", monthStyle.ordinal()).apply();
            notifyChanged(createChangeBundle("MonthStyle"));
            sendUpdateBroadcast();
        }
    }

    public static boolean isMonthStyleChanged(Bundle bundle) {
        return bundle != null && "MonthStyle".equals(bundle.getString("ChangedName"));
    }


    public String getTodayDate() {
        // Fills the sentinel with today's date without sending a notice. Once filled, the value
        // stays until refreshTodayDate changes it.
        if ("0-0-0".equals(todayDate)) {
            todayDate = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE).format(new Date());
        }
        return todayDate;
    }

    /**
     * Compares against the raw field, so while it still holds "0-0-0" any call counts as a change
     * and notifies. A real change sends both the notice and the broadcast.
     */
    public void refreshTodayDate() {
        String date = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE).format(new Date());
        if (!todayDate.equals(date)) {
            todayDate = date;
            notifyChanged(createChangeBundle("TodayDate"));
            sendUpdateBroadcast();
        }
    }

    public static boolean isTodayDateChanged(Bundle bundle) {
        return bundle != null && "TodayDate".equals(bundle.getString("ChangedName"));
    }

    public String getShowingDate() {
        // Same lazy fill as getTodayDate, also without a notice.
        if ("0-0-0".equals(showingDate)) {
            showingDate = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE).format(new Date());
        }
        return showingDate;
    }

    public void setShowingDate(String showingDate) {
        // Null or empty strings are ignored, and an equal date sends no notice. The string is
        // stored as given; it is not checked with parseDate.
        if (!TextUtils.isEmpty(showingDate) && !this.showingDate.equals(showingDate)) {
            this.showingDate = showingDate;
            notifyChanged(createChangeBundle("ShowingDate"));
        }
    }

    public static boolean isShowingDateChanged(Bundle bundle) {
        return bundle != null && "ShowingDate".equals(bundle.getString("ChangedName"));
    }

    public String getSelectedDate() {
        if ("0-0-0".equals(selectedDate)) {
            selectedDate = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE).format(new Date());
        }
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        setSelectedDate(selectedDate, null);
    }

    /**
     * Unlike the other setters there is no equality check, so every non-empty call notifies, even
     * with the same date. extras are merged after "ChangedName" is set, so an extras entry with
     * that key replaces it, and isSelectedDateChanged then returns false.
     */
    public void setSelectedDate(String selectedDate, Bundle extras) {
        if (!TextUtils.isEmpty(selectedDate)) {
            this.selectedDate = selectedDate;
            Bundle bundle = createChangeBundle("SelectedDate");
            if (extras != null) {
                bundle.putAll(extras);
            }
            notifyChanged(bundle);
        }
    }

    public static boolean isSelectedDateChanged(Bundle bundle) {
        return bundle != null && "SelectedDate".equals(bundle.getString("ChangedName"));
    }

    public boolean isHolidayFirst() {
        return holidayFirst;
    }

    public void setHolidayFirst(boolean holidayFirst) {
        if (this.holidayFirst != holidayFirst) {
            this.holidayFirst = holidayFirst;
            preferences.edit().putBoolean("HolidayFirst", this.holidayFirst).apply();
            notifyChanged(createChangeBundle("HolidayFirst"));
            sendUpdateBroadcast();
        }
    }

    public static boolean isHolidayFirstChanged(Bundle bundle) {
        return bundle != null && "HolidayFirst".equals(bundle.getString("ChangedName"));
    }

    /**
     * Carries no state; it only sends a "HolidayDataChanged" notice, with no broadcast.
     */
    public void notifyHolidayDataChanged() {
        notifyChanged(createChangeBundle("HolidayDataChanged"));
    }

    public static boolean isHolidayDataChanged(Bundle bundle) {
        return bundle != null && "HolidayDataChanged".equals(bundle.getString("ChangedName"));
    }

    public boolean isThemeColorFollowMonth() {
        return themeColorFollowMonth;
    }

    public void setThemeColorFollowMonth(boolean themeColorFollowMonth) {
        if (this.themeColorFollowMonth != themeColorFollowMonth) {
            this.themeColorFollowMonth = themeColorFollowMonth;
            preferences.edit().putBoolean("ThemeColorFollowMonth", this.themeColorFollowMonth).apply();
            notifyChanged(createChangeBundle("ThemeColorFollowMonth"));
        }
    }

    public static boolean isThemeColorFollowMonthChanged(Bundle bundle) {
        return bundle != null && "ThemeColorFollowMonth".equals(bundle.getString("ChangedName"));
    }

    public boolean isThemeColorFollowHeadImage() {
        return themeColorFollowHeadImage;
    }

    public void setThemeColorFollowHeadImage(boolean themeColorFollowHeadImage) {
        if (this.themeColorFollowHeadImage != themeColorFollowHeadImage) {
            this.themeColorFollowHeadImage = themeColorFollowHeadImage;
            preferences.edit().putBoolean("ThemeColorFollowHeadImage", this.themeColorFollowHeadImage).apply();
            notifyChanged(createChangeBundle("ThemeColorFollowHeadImage"));
        }
    }

    public static boolean isThemeColorFollowHeadImageChanged(Bundle bundle) {
        return bundle != null && "ThemeColorFollowHeadImage".equals(bundle.getString("ChangedName"));
    }

    public boolean isShowZhiHuHot() {
        return showZhiHuHot;
    }

    public void setShowZhiHuHot(boolean showZhiHuHot) {
        if (this.showZhiHuHot != showZhiHuHot) {
            this.showZhiHuHot = showZhiHuHot;
            preferences.edit().putBoolean("ShowZhiHuHot", this.showZhiHuHot).apply();
            notifyChanged(createChangeBundle("ShowZhiHuHot"));
            sendUpdateBroadcast();
        }
    }

    public int getAppwidgetAlpha() {
        return appwidgetAlpha;
    }

    /**
     * The value is saved as given; no range is enforced here.
     */
    public void setAppwidgetAlpha(int appwidgetAlpha) {
        if (this.appwidgetAlpha != appwidgetAlpha) {
            this.appwidgetAlpha = appwidgetAlpha;
            preferences.edit().putInt("AppwidgetAlpha", this.appwidgetAlpha).apply();
            notifyChanged(createChangeBundle("AppwidgetAlpha"));
            sendUpdateBroadcast();
        }
    }

    public boolean isMiuiFullScreen() {
        return miuiFullScreen;
    }

    public void setMiuiFullScreen(boolean miuiFullScreen) {
        if (this.miuiFullScreen != miuiFullScreen) {
            this.miuiFullScreen = miuiFullScreen;
            preferences.edit().putBoolean("MIUIFullScreen", this.miuiFullScreen).apply();
            notifyChanged(createChangeBundle("MIUIFullScreen"));
            sendUpdateBroadcast();
        }
    }

    public static boolean isMiuiFullScreenChanged(Bundle bundle) {
        return bundle != null && "MIUIFullScreen".equals(bundle.getString("ChangedName"));
    }

    /**
     * Every notice from this class starts as a fresh Bundle holding just this entry, before any
     * extras are added.
     */
    private Bundle createChangeBundle(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("ChangedName", name);
        return bundle;
    }

    private void sendUpdateBroadcast() {
        Context context = BaseApplication.getApp();
        // The broadcast has only an action string and no extras, so it says nothing about which
        // setting changed.
        Intent intent = new Intent("AppwidgetReceiver.UpdateAll");
        context.sendBroadcast(intent);
    }
}
