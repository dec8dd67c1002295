/*
 * Fills a LunarGrid for one month from a bundled asset, one text line per cell in row order. A
 * holder and its arrays are reused when given. The week start from CalendarConfiguration picks
 * which character columns of each line are read.
 */
package com.garmevel.calendar;

import android.text.TextUtils;

import com.garmevel.core.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LunarLoader {
    public static LunarGrid loadLunarGrid(int year, int month, LunarGrid holder) {
        String[] days, festivals;
        if (holder == null) {
            holder = new LunarGrid();
        }
        if (holder.lunarDays == null) {
            days = new String[42];
        } else {
            days = holder.lunarDays;
        }
        if (holder.lunarFestivals == null) {
            festivals = new String[42];
        } else {
            festivals = holder.lunarFestivals;
        }
        boolean sundayFirst = CalendarConfiguration.getInstance().getMonthStyle() == CalendarConfiguration.MonthStyle.START_SUNDAY;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                // Festival texts start empty for every cell, so a cell with no line keeps an empty
                // festival.
                festivals[(i * 7) + j] = "";
            }
        }
        try {
            // The asset name uses year*100 plus the 0-based month, so year 2030, month 12 reads
            // lunar_203011.srl.
            InputStream is = BaseApplication.getApp().getAssets().open("lunars/lunar_" + ((year * 100) + (month - 1)) + ".srl");
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            int count = 0;
            while (true) {
                String line = r.readLine();
                if (line == null) {
                    break;
                }
                // Blank lines still advance count, leaving their cell unchanged.
                if (!TextUtils.isEmpty(line)) {
                    int row = count / 7;
                    int col = count % 7;
                    // 每行含两种周起始方式的数据，按当前周起始日取对应列
                    days[(row * 7) + col] = line.substring(sundayFirst ? 0 : 9, sundayFirst ? 5 : 14).trim();
                    // Sunday-first reads characters [0,5) trimmed for the day and [6,8) for the
                    // festival. The other start reads [9,14) and [15,17), so a line needs at least
                    // 8 or 17 characters. The festival text is not trimmed.
                    festivals[(row * 7) + col] = line.substring(sundayFirst ? 6 : 15, sundayFirst ? 8 : 17);
                }
                count++;
            }
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.lunarDays = days;
        holder.lunarFestivals = festivals;
        return holder;
    }
}
