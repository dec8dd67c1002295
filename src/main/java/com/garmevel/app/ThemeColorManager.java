package com.garmevel.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.calendar.MonthHeadImageManager;
import com.garmevel.core.BaseApplication;
import com.garmevel.core.BaseViewGroup;

/**
 * The theme colours: the one picked in the settings, kept beside the shown colour ("TBColor") in
 * the "ThemeColor" preferences, and the colour of each month, which is its head image's main
 * colour while the theme follows the head image, else one of BaseViewGroup's THEME_COLORS.
 */
public final class ThemeColorManager {
    private static ThemeColorManager instance;

    public static ThemeColorManager getInstance() {
        if (instance == null) {
            instance = new ThemeColorManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getApp().getSharedPreferences("ThemeColor", Context.MODE_PRIVATE);
    }

    /**
     * The colour picked in the settings; before any pick, the shown colour.
     */
    public int getThemeColor() {
        return preferences().getInt("PickedColor", BaseViewGroup.getGlobalThemeColor());
    }

    public void setThemeColor(int color) {
        preferences().edit().putInt("PickedColor", color).apply();
    }

    /**
     * month runs from 1 to 12. While the loader has yet to find the head image's main colour, the
     * shown colour stays: MonthHeadImageManager applies the main colour once it has it.
     */
    public int getMonthColor(int month) {
        if (CalendarConfiguration.getInstance().isThemeColorFollowHeadImage()) {
            int color = MonthHeadImageManager.getInstance().getMainColor(month);
            return color != 0 ? color : BaseViewGroup.getGlobalThemeColor();
        }
        int[] colors = BaseViewGroup.THEME_COLORS;
        return colors[((month - 1) % colors.length + colors.length) % colors.length];
    }
}
