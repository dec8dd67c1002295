/*
 * Serves the widget's day list, returning a new AppwidgetDayFactory bound to this service for each
 * request.
 */
package com.garmevel.app;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * 提供Appwidget的RemoteViewsFactory
 */
public class AppwidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AppwidgetDayFactory(this);
    }
}
