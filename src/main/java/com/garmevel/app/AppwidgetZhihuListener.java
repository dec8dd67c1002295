/*
 * Handles the news/latest response for the widget. It parses the story array, and if there is one
 * and the setting is on, it rebuilds the widget's views through the receiver. It then puts the
 * first story's title on the news line with a tap that opens the story, and pushes the views to
 * every instance of the widget.
 */
package com.garmevel.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.garmevel.app.zhihu.ZhiHu;
import com.garmevel.app.zhihu.ZhiHuBridge;
import com.garmevel.calendar.CalendarConfiguration;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Puts the newest story of news/latest on the widget's news line; a tap opens that article.
 */
class AppwidgetZhihuListener implements Response.Listener<String> {
    final AppwidgetReceiver receiver;
    final Context context;
    final CalendarConfiguration configuration;
    final int appWidgetId;

    AppwidgetZhihuListener(AppwidgetReceiver receiver, Context context, CalendarConfiguration configuration, int appWidgetId) {
        this.receiver = receiver;
        this.context = context;
        this.configuration = configuration;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onResponse(String response) {
        Gson gson = new Gson();
        // A response without "stories" gives a null element. Gson turns that into a null array,
        // which the next check returns on.
        ZhiHu[] stories = gson.fromJson(gson.fromJson(response, JsonObject.class).get("stories"), ZhiHu[].class);
        // The setting is checked after parsing, so a reply that arrives after the setting was
        // turned off changes nothing.
        if (stories == null || stories.length == 0 || !configuration.isShowZhiHuHot()) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // All widget ids of this provider get the same views, built for the single appWidgetId
        // this listener holds.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, AppwidgetReceiver.class));
        // The update replaces the whole widget, so the rest of it is bound as the receiver does.
        RemoteViews views = receiver.createRemoteViews(context, appWidgetId);
        views.setTextViewText(R.id.news, stories[0].getTitle());
        Intent intent = new Intent(Intent.ACTION_VIEW, ZhiHuBridge.buildUri(stories[0].getId()));
        // Needed because the activity is started from a pending intent outside any activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A fixed request code of 898 with FLAG_UPDATE_CURRENT reuses one pending intent slot, and
        // a later story's intent updates it.
        views.setOnClickPendingIntent(R.id.news, PendingIntent.getActivity(context, 898, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(ids, views);
    }
}
