package com.garmevel;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new application for each test, while the app's singletons and the handlers
 * of its threads live in static fields for the process's life. After each test they are dropped,
 * so that the next test starts as a new process would.
 */
public class FreshApp extends ExternalResource {
    private static final String[][] STATICS = {
            {"com.garmevel.core.BaseViewGroup", "themeObservable", "defaultTypeface", "themeHandler"},
            {"com.garmevel.core.billing.BillingManager", "instance"},
            {"com.garmevel.calendar.CalendarConfiguration", "instance"},
            {"com.garmevel.calendar.RemindManager", "handler"},
            {"com.garmevel.calendar.RemindManager2", "instance", "observable"},
            {"com.garmevel.calendar.MonthHeadImageManager", "instance"},
            {"com.garmevel.calendar.MonthView", "loadHandler"},
            {"com.garmevel.app.ThemeColorManager", "instance"},
    };

    @Override
    protected void after() {
        try {
            for (String[] statics : STATICS) {
                Class<?> owner = Class.forName(statics[0]);
                for (int i = 1; i < statics.length; i++) {
                    Field field = owner.getDeclaredField(statics[i]);
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
            Class.forName("com.garmevel.calendar.BaseCardView").getMethod("clearFlippedKeys").invoke(null);
            Class<?> widget = Class.forName("com.garmevel.app.AppwidgetReceiver");
            for (String name : new String[] {"currentYear", "currentMonth"}) {
                Field field = widget.getDeclaredField(name);
                field.setAccessible(true);
                field.setInt(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
