/*
 * Draws a home-screen month calendar widget and keeps it current. Every redraw goes through
 * createRemoteViews, which builds a complete RemoteViews from the static year and month and the
 * shared CalendarConfiguration, then pushes it to one widget or to all of them. onReceive handles
 * three custom broadcasts sent by the widget's own PendingIntents: a day tap, a month step and a
 * full update. While the news setting is on, refreshNews and scheduleUpdate form a loop: each
 * refresh queues a network request and sets an alarm that sends UpdateAll with SrcAction "Force"
 * ten minutes later, and that broadcast calls refreshNews again.
 */
package com.garmevel.app;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.toolbox.StringRequest;
import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.core.BaseApplication;
import com.garmevel.core.BaseViewGroup;

import java.util.Calendar;
import java.util.Locale;

/**
 * 主屏幕控件
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AppwidgetReceiver extends AppWidgetProvider {
    /**
     * The shown year and month are static, so they outlive any single receiver instance for as
     * long as the process lives; currentMonth is 1-based, running 1 to 12.
     */
    private static int currentYear; // 当前Appwidget的年
    private static int currentMonth; // 当前Appwidget的月

    /**
     * The year the widget shows; it stays 0 only until the first instance has been constructed.
     */
    public static int getYear() {
        return currentYear;
    }

    public static int getMonth() {
        return currentMonth;
    }

    public AppwidgetReceiver() {
        // Fills the fields from the clock only while both are still 0, that is on the first
        // construction in the process, so later instances keep a month the user has stepped to.
        // Calendar.MONTH is zero-based, hence the + 1.
        if (currentYear == 0 && currentMonth == 0) {
            Calendar now = Calendar.getInstance();
            currentYear = now.get(Calendar.YEAR);
            currentMonth = now.get(Calendar.MONTH) + 1;
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // No widget id is known here, so 0 is passed on as the id, which createRemoteViews then
        // uses as the request code of the day-tap template.
        refreshNews(context, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onEnabled and the
        // rest; the custom actions below are matched afterwards.
        super.onReceive(context, intent);
        // Defaults to 0 when the broadcast carries no id, as the month-button and alarm intents
        // built here do.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if ("AppwidgetReceiver.DayClickAction".equals(intent.getAction())) {
            // 选中点击的日期
            int currentYear = intent.getIntExtra("Year", 0);
            // These locals hide the static fields inside this branch, so a day tap changes the
            // selected date but not the month the widget shows.
            int currentMonth = intent.getIntExtra("Month", 0);
            int currentDay = intent.getIntExtra("Day", 0);
            // A cell's fill-in intent supplies Year, Month and Day; if any of them is missing or
            // 0, the tap opens the app instead.
            if (currentYear != 0 && currentMonth != 0 && currentDay != 0) {
                // Stored as year-month-day without zero padding, so month 3 and day 7 give a
                // string ending in "-3-7".
                CalendarConfiguration.getInstance().setSelectedDate(String.format(Locale.CHINESE, "%d-%d-%d", currentYear, currentMonth, currentDay));
                // Redraws every widget, and the data-changed notice in updateAppWidgets makes the
                // day list load again.
                updateAppWidgets(context, appWidgetId);
            } else {
                Intent launchIntent = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        }
        if ("AppwidgetReceiver.UpdateAll".equals(intent.getAction())) {
            // 更新所有Appwidget
            updateAppWidgets(context, appWidgetId);
            String srcAction = intent.getStringExtra("SrcAction");
            // Only the scheduled alarm ("Force") and a screen-on source reload the news; any other
            // UpdateAll sender just gets a redraw.
            if ("Force".equals(srcAction) || "android.intent.action.SCREEN_ON".equals(srcAction)) {
                refreshNews(context, appWidgetId);
            }
        }
        if ("AppwidgetReceiver.MonthChangeAction".equals(intent.getAction())) {
            // 改变月份
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, currentMonth - 1);
            // The calendar starts from the static year and month. Setting the day to 1 before
            // stepping keeps a date such as the 31st from spilling into the month after.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // Any Action other than "Add" or "Sub" leaves the month as it is but still redraws.
            String action = intent.getStringExtra("Action");
            if ("Add".equals(action)) {
                calendar.add(Calendar.MONTH, 1);
            } else if ("Sub".equals(action)) {
                calendar.add(Calendar.MONTH, -1);
            }
            currentYear = calendar.get(Calendar.YEAR);
            // Written back 1-based: a shown month of 12 with "Add" rolls calendar month 11 to
            // January of the next year, so currentMonth becomes 1 and currentYear grows by one.
            currentMonth = calendar.get(Calendar.MONTH) + 1;
            if (currentYear != 0 && currentMonth != 0) {
                updateAppWidgets(context, appWidgetId);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each requested id is redrawn on its own, so each widget's day-tap template carries its
        // own id.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateAppWidgets(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // One RemoteViews, built with the given id for the day-tap template, is applied to every
        // installed instance of this widget.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppwidgetReceiver.class));
        RemoteViews remoteViews = createRemoteViews(context, appWidgetId);

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.items);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    /**
     * Like updateAppWidgets, but it notifies and updates a single widget id.
     */
    private void updateAppWidget(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = createRemoteViews(context, appWidgetId);

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.items);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * A whole widget: each update replaces all that the widget shows, so every part is bound.
     */
    RemoteViews createRemoteViews(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_middle_appwidget);
        applyBackgroundAlpha(context, remoteViews);
        bindHeader(context, remoteViews);
        bindRemoteAdapter(context, appWidgetId, remoteViews);
        bindMonthButtons(context, remoteViews);
        return remoteViews;
    }

    private void refreshNews(Context context, int appWidgetId) {
        CalendarConfiguration configuration = CalendarConfiguration.getInstance();
        // Turning the setting off stops the loop: the alarm already set still fires once, but this
        // call then takes the else branch, which sets no new alarm.
        if (configuration.isShowZhiHuHot()) {
            // 提交定时刷新
            scheduleUpdate(context);

            // 尝试从网络上获取新闻
            StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, System.getProperty("garmevel.zhihu.news", "http://news-at.zhihu.com/api/4/news/latest"), new AppwidgetZhihuListener(this, context, configuration, appWidgetId), null);
            // The URL comes from the "garmevel.zhihu.news" system property when set, else from the
            // built-in default. The reply goes to AppwidgetZhihuListener, which receives this
            // receiver, the context, the configuration and the widget id.
            MainApplication.addHttpRequest(request);
        } else {
            // 不显示知乎热闻，清除数据
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The cleared view goes to every instance, not just the given id.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppwidgetReceiver.class));
            // The update replaces the whole widget, so the rest of it is bound again.
            RemoteViews remoteViews = createRemoteViews(context, appWidgetId);
            // An empty string clears the last fetched headline.
            remoteViews.setTextViewText(R.id.news, "");

            Intent launchIntent = new Intent(context, MainActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 898 differs from the 869 used in bindHeader for an equal launch intent,
            // which keeps the two PendingIntents separate.
            remoteViews.setOnClickPendingIntent(R.id.news, PendingIntent.getActivity(context, 898, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        }
    }

    private void applyBackgroundAlpha(final Context context, RemoteViews remoteViews) {
        CalendarConfiguration configuration = CalendarConfiguration.getInstance();
        // At most one of the five background layers is shown, the one matching an alpha of 100,
        // 80, 50, 20 or 0; any other stored value leaves all five hidden.
        remoteViews.setViewVisibility(R.id.bg_100, configuration.getAppwidgetAlpha() == 100 ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.bg_80, configuration.getAppwidgetAlpha() == 80 ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.bg_50, configuration.getAppwidgetAlpha() == 50 ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.bg_20, configuration.getAppwidgetAlpha() == 20 ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.bg_0, configuration.getAppwidgetAlpha() == 0 ? View.VISIBLE : View.GONE);
    }

    private void bindHeader(Context context, RemoteViews remoteViews) {
        // 标题
        int themeColor = BaseViewGroup.getGlobalThemeColor();
        // Masking with 0x30ffffff keeps the colour's RGB and cuts its alpha byte to the bits of
        // 0x30: 0xFF3F51B5 becomes 0x303F51B5, a faint tint, while an alpha byte of 0x80 shares no
        // bits with 0x30 and turns fully transparent.
        remoteViews.setTextColor(R.id.title, themeColor & 0x30ffffff);
        // The title shows the month number and the sub title the year, both taken from the static
        // fields.
        remoteViews.setTextViewText(R.id.title, String.valueOf(currentMonth));
        remoteViews.setTextColor(R.id.sub_title, themeColor & 0x30ffffff);
        remoteViews.setTextViewText(R.id.sub_title, String.valueOf(currentYear));
        applyWeekColors(context, remoteViews);
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A tap anywhere on the container opens the main activity.
        remoteViews.setOnClickPendingIntent(R.id.container, PendingIntent.getActivity(context, 869, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void applyWeekColors(Context context, RemoteViews remoteViews) {
        int themeColor = BaseViewGroup.getGlobalThemeColor();
        // Weekday columns take this resource colour and weekend columns take the theme colour.
        int weekdayColor = BaseApplication.getApp().getResources().getColor(R.color.main_month_item_week_text_color);
        CalendarConfiguration configuration = CalendarConfiguration.getInstance();
        switch (configuration.getMonthStyle()) {
            // In the Monday-first style each label shifts one column, so week0_short lands in the
            // last column, and the last two columns take the theme colour.
            case START_MONDAY: {
                remoteViews.setTextColor(R.id.week0, weekdayColor);
                remoteViews.setTextColor(R.id.week1, weekdayColor);
                remoteViews.setTextColor(R.id.week2, weekdayColor);
                remoteViews.setTextColor(R.id.week3, weekdayColor);
                remoteViews.setTextColor(R.id.week4, weekdayColor);
                remoteViews.setTextColor(R.id.week5, themeColor);
                remoteViews.setTextColor(R.id.week6, themeColor);
                remoteViews.setTextViewText(R.id.week0, context.getString(R.string.week1_short));
                remoteViews.setTextViewText(R.id.week1, context.getString(R.string.week2_short));
                remoteViews.setTextViewText(R.id.week2, context.getString(R.string.week3_short));
                remoteViews.setTextViewText(R.id.week3, context.getString(R.string.week4_short));
                remoteViews.setTextViewText(R.id.week4, context.getString(R.string.week5_short));
                remoteViews.setTextViewText(R.id.week5, context.getString(R.string.week6_short));
                remoteViews.setTextViewText(R.id.week6, context.getString(R.string.week0_short));
                break;
            }
            // Any other style keeps week0_short to week6_short in order, with the first and last
            // columns in the theme colour.
            default: {
                remoteViews.setTextColor(R.id.week0, themeColor);
                remoteViews.setTextColor(R.id.week1, weekdayColor);
                remoteViews.setTextColor(R.id.week2, weekdayColor);
                remoteViews.setTextColor(R.id.week3, weekdayColor);
                remoteViews.setTextColor(R.id.week4, weekdayColor);
                remoteViews.setTextColor(R.id.week5, weekdayColor);
                remoteViews.setTextColor(R.id.week6, themeColor);
                remoteViews.setTextViewText(R.id.week0, context.getString(R.string.week0_short));
                remoteViews.setTextViewText(R.id.week1, context.getString(R.string.week1_short));
                remoteViews.setTextViewText(R.id.week2, context.getString(R.string.week2_short));
                remoteViews.setTextViewText(R.id.week3, context.getString(R.string.week3_short));
                remoteViews.setTextViewText(R.id.week4, context.getString(R.string.week4_short));
                remoteViews.setTextViewText(R.id.week5, context.getString(R.string.week5_short));
                remoteViews.setTextViewText(R.id.week6, context.getString(R.string.week6_short));
                break;
            }
        }
    }

    private void bindRemoteAdapter(Context context, int appWidgetId, RemoteViews remoteViews) {
        // 设置RemoteAdapter
        Intent adapterIntent = new Intent(context, AppwidgetService.class);
        adapterIntent.putExtra("Year", currentYear);
        adapterIntent.putExtra("Month", currentMonth);
        remoteViews.setRemoteAdapter(R.id.items, adapterIntent);
        // The template carries no date; each cell's fill-in intent is merged into it at tap time,
        // and onReceive opens the app when the date extras are absent.
        Intent dayIntent = new Intent("AppwidgetReceiver.DayClickAction");
        dayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id doubles as the request code, giving each widget its own template
        // PendingIntent, so FLAG_UPDATE_CURRENT cannot overwrite another widget's id extra.
        remoteViews.setPendingIntentTemplate(R.id.items, PendingIntent.getBroadcast(context, appWidgetId, dayIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void bindMonthButtons(Context context, RemoteViews remoteViews) {
        // 减月份
        Intent subIntent = new Intent("AppwidgetReceiver.MonthChangeAction");
        subIntent.putExtra("Action", "Sub");
        // Both buttons send the same action and differ only in an extra, which PendingIntent
        // matching ignores. Request codes 101 and 102 keep them apart; without them
        // FLAG_UPDATE_CURRENT would leave both buttons carrying the last extra.
        remoteViews.setOnClickPendingIntent(R.id.left, PendingIntent.getBroadcast(context, 101, subIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // 加月份
        Intent addIntent = new Intent("AppwidgetReceiver.MonthChangeAction");
        addIntent.putExtra("Action", "Add");
        remoteViews.setOnClickPendingIntent(R.id.right, PendingIntent.getBroadcast(context, 102, addIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void scheduleUpdate(Context context) {
        // 提交定时刷新
        Intent intent = new Intent("AppwidgetReceiver.UpdateAll");
        intent.putExtra("SrcAction", "Force");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 968, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first, with the same intent and request code 968, ensures at most one refresh
        // alarm is pending.
        alarmManager.cancel(pendingIntent);

        // 10分钟后刷新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, set() may be batched and delayed, so setExact holds the 600000 ms
            // delay; RTC_WAKEUP wakes the device to deliver it.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10 * 60 * 1000), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10 * 60 * 1000), pendingIntent);
        }
    }

    private int getBackgroundColor(int alpha) {
        switch (alpha) {
            case 80:
                return 0x77999999;
            case 50:
                return 0x44222222;
            case 20:
                return 0x33222222;
            case 0:
                return 0x22222222;
            default:
                return 0xffbbbbbb;
        }
    }
}
