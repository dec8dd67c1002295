/*
 * Serves one RemoteViews per day of a Month that is rebuilt from AppwidgetReceiver's static year
 * and month each time the widget host asks for fresh data. Each cell shows the day number and
 * remark, coloured by whether the day is selected or showing. Its fill-in intent carries the day's
 * year, month and day.
 */
package com.garmevel.app;

import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.garmevel.calendar.Day;
import com.garmevel.calendar.Month;
import com.garmevel.core.BaseViewGroup;

/**
 * The widget's day cells: the 6 × 7 grid of the month that AppwidgetReceiver shows, laid out by
 * the calendar's own Month in the configured week start. A cell's fill-in intent names its day.
 */
class AppwidgetDayFactory implements RemoteViewsService.RemoteViewsFactory {
    final AppwidgetService service;
    private Month month;

    AppwidgetDayFactory(AppwidgetService service) {
        this.service = service;
    }

    @Override
    public void onCreate() {
        // The month is built here and on every later refresh, so getCount and getViewAt never see
        // a null month.
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        month = new Month();
        month.setYearMonth(AppwidgetReceiver.getYear(), AppwidgetReceiver.getMonth(), true);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        // The cell count is whatever Month produced, so the grid follows Month's own layout.
        return month.getDays().length;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Day day = month.getDays()[position];
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.view_appwidget_day);
        views.setTextViewText(R.id.title, String.valueOf(day.dayOfMonth));
        views.setTextViewText(R.id.sub_title, day.remark == null ? "" : day.remark);
        // Days not marked showing are drawn light grey. A selected day overrides both greys with
        // white text on the theme colour.
        int textColor = day.showing ? Color.DKGRAY : Color.LTGRAY;
        views.setTextColor(R.id.title, day.selected ? Color.WHITE : textColor);
        views.setTextColor(R.id.sub_title, day.selected ? Color.WHITE : textColor);
        views.setInt(R.id.container, "setBackgroundColor", day.selected ? BaseViewGroup.getGlobalThemeColor() : Color.TRANSPARENT);
        // Only the extras are set here; they are merged into the pending intent template that the
        // widget sets on its collection, so each tap names its own day.
        Intent fillIn = new Intent();
        fillIn.putExtra("Year", day.year);
        fillIn.putExtra("Month", day.month);
        fillIn.putExtra("Day", day.dayOfMonth);
        views.setOnClickFillInIntent(R.id.container, fillIn);
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, and hasStableIds reports them stable. This holds because one
        // month's grid keeps the same cell order.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
