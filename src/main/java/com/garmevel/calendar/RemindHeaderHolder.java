/*
 * Holder for the list's header row, which shows a year, a month, and the lunar cyclical year and
 * month names taken from LunarDate. The three text views get the default typeface when the holder
 * is built. The adapter calls setColor and setDate on each bind.
 */
package com.garmevel.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garmevel.core.BaseViewGroup;

import java.util.Calendar;

class RemindHeaderHolder extends RecyclerView.ViewHolder {

    final RemindListView listView;
    public TextView yearView;
    public TextView monthView;
    public TextView cyclicalView;

    public RemindHeaderHolder(RemindListView listView, View itemView) {
        super(itemView);

        this.listView = listView;

        yearView = (TextView)itemView.findViewById(Id.year);
        monthView = (TextView)itemView.findViewById(Id.month);
        cyclicalView = (TextView)itemView.findViewById(Id.cyclica);

        yearView.setTypeface(BaseViewGroup.getDefaultTypeface());
        monthView.setTypeface(BaseViewGroup.getDefaultTypeface());
        cyclicalView.setTypeface(BaseViewGroup.getDefaultTypeface());
    }

    public void setColor(int color)
    {
        // Keeps the colour's RGB but forces alpha to 0xCC, so the year and cyclical text look
        // fainter than the month; for example, 0xFF3366FF becomes 0xCC3366FF.
        yearView.setTextColor(0xCC000000 | (color &  0x00FFFFFF));
        monthView.setTextColor(color);
        cyclicalView.setTextColor(0xCC000000 | (color &  0x00FFFFFF));
    }
    public void setDate(int year, int month)
    {
        yearView.setText(String.valueOf(year));
        monthView.setText(String.valueOf(month));

        Calendar calendar = Calendar.getInstance();
        // Calendar.set reads month as zero-based, so the one-based month gives the first of the
        // next month. That day lies in the lunar month that begins in this one, e.g. 庚子月 for
        // December 2026.
        calendar.set(year, month, 1);

        // Calendar.set with three arguments keeps the current time of day, so LunarDate receives
        // that day at the present clock time.
        LunarDate lunarDate = new LunarDate(calendar.getTimeInMillis());
        cyclicalView.setText(lunarDate.getCyclicalYear() + "年·" + lunarDate.getCyclicalMonth() + "月");
    } 
}
