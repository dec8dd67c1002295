/*
 * Drives the home-screen widget through Robolectric's widget, broadcast and service shadows, with
 * no activity involved. Each test places a widget for AppwidgetReceiver, sends the receiver's
 * named broadcasts and reads the widget's text views or the day list built by AppwidgetService's
 * factory. The first test follows day taps and month paging; the second serves two stories from a
 * local HTTP server and checks the forced update, its next alarm and switching the news line off.
 * Both tests read the shared CalendarConfiguration singleton, which FreshApp resets for each test.
 */
package com.garmevel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.garmevel.FreshApp;
import com.garmevel.calendar.CalendarConfiguration;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Collections;

import standin.ZhihuServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    private HttpServer server;

    /**
     * Runs after every test, including ones that never started a server, so the null check is
     * needed.
     */
    @After
    public void stopServer() {
        // Clearing the property keeps later tests from pointing at a server that is about to stop.
        System.clearProperty("garmevel.zhihu.news");
        if (server != null) {
            server.stop(0);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /**
     * Reads the view Robolectric inflated for that widget id, so it shows whatever the last update
     * applied.
     */
    private static String text(int widget, int id) {
        return ((TextView) widgets().getViewFor(widget).findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper right after the broadcast lets the receiver and any work it posted
     * finish before the caller asserts.
     */
    private static void send(Intent intent) {
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An empty intent is enough here; onCreate must run before getCount or getViewAt return the
     * grid.
     */
    private static RemoteViewsService.RemoteViewsFactory dayFactory() {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(AppwidgetService.class).create().get()
                .onGetViewFactory(new Intent());
        factory.onCreate();
        return factory;
    }

    /** A cell as the widget's list shows it: applied as a collection child, fill-in included. */
    private static View cell(RemoteViewsService.RemoteViewsFactory factory, int position) throws Exception {
        RemoteViews views = factory.getViewAt(position);
        RemoteViews.class.getMethod("addFlags", int.class).invoke(views, 2);
        return views.apply(app(), new FrameLayout(app()));
    }

    @Test
    public void placedWidgetShowsAndPagesTheMonth() throws Exception {
        CalendarConfiguration.getInstance().setMonthStyle(CalendarConfiguration.MonthStyle.START_MONDAY);
        int widget = widgets().createWidget(AppwidgetReceiver.class, R.layout.view_middle_appwidget);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the title for March is "3".
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), text(widget, R.id.title));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(widget, R.id.sub_title));
        // With the Monday-first style set above, the header starts on Monday and ends on Sunday.
        assertEquals("一", text(widget, R.id.week0));
        assertEquals("日", text(widget, R.id.week6));

        RemoteViewsService.RemoteViewsFactory factory = dayFactory();
        // The list always holds 42 cells, six weeks of seven days, whatever the month's length.
        assertEquals(42, factory.getCount());
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Maps Calendar's Sunday=1 … Saturday=7 to a Monday-first column: Monday gives (2+5)%7=0
        // and Sunday gives (1+5)%7=6, so a month starting on Sunday puts day 1 at position 6.
        int offset = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals("1", ((TextView) cell(factory, offset).findViewById(R.id.title)).getText().toString());
        assertEquals(String.valueOf(first.getActualMaximum(Calendar.DAY_OF_MONTH)), ((TextView) cell(factory,
                offset + first.getActualMaximum(Calendar.DAY_OF_MONTH) - 1).findViewById(R.id.title)).getText().toString());

        // A day's fill-in intent, sent as the template's broadcast, selects that day.
        View day = cell(factory, offset + 4);
        // The collection child keeps its fill-in under an internal view tag, so the tag id is
        // looked up by reflection and Screen.field is given that tag and the field name
        // mFillIntent.
        int fillInId = Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null);
        Intent fillIn = Screen.field(day.findViewById(R.id.container).getTag(fillInId), "mFillIntent");
        // The fill-in's extras ride on the DayClickAction broadcast; position offset+4 is four
        // cells after day 1, hence day 5, stored as year-month-day without zero padding.
        send(new Intent("AppwidgetReceiver.DayClickAction").putExtras(fillIn));
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-5",
                CalendarConfiguration.getInstance().getSelectedDate());

        // Thirteen months on crosses a year's end, and back again.
        for (int i = 0; i < 13; i++) {
            send(new Intent("AppwidgetReceiver.MonthChangeAction").putExtra("Action", "Add"));
        }
        Calendar later = (Calendar) first.clone();
        // Day 1 of the month after thirteen steps, so the expected title and year come from
        // Calendar itself.
        later.add(Calendar.MONTH, 13);
        assertEquals(String.valueOf(later.get(Calendar.MONTH) + 1), text(widget, R.id.title));
        assertEquals(String.valueOf(later.get(Calendar.YEAR)), text(widget, R.id.sub_title));
        // The factory caches its grid; without this it would still serve the starting month.
        factory.onDataSetChanged();
        later.set(Calendar.DAY_OF_MONTH, 1);
        int laterOffset = (later.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals("1", ((TextView) cell(factory, laterOffset).findViewById(R.id.title)).getText().toString());
        for (int i = 0; i < 13; i++) {
            send(new Intent("AppwidgetReceiver.MonthChangeAction").putExtra("Action", "Sub"));
        }
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), text(widget, R.id.title));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(widget, R.id.sub_title));
    }

    @Test
    public void forcedUpdateShowsTheNewestStory() throws Exception {
        Path articles = Files.createTempDirectory("articles");
        Files.write(articles.resolve("9001.json"), Collections.singletonList("{\"id\":9001,\"title\":\"Older story\"}"), StandardCharsets.UTF_8);
        Files.write(articles.resolve("9002.json"), Collections.singletonList("{\"id\":9002,\"title\":\"Newest story\"}"), StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is then read back for the news URL.
        server = ZhihuServer.start(0, articles);
        System.setProperty("garmevel.zhihu.news", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/4/news/latest");
        // As on a device, each update replaces the whole widget.
        widgets().setAlwaysRecreateViewsDuringUpdate(true);
        int widget = widgets().createWidget(AppwidgetReceiver.class, R.layout.view_middle_appwidget);
        String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        CalendarConfiguration.getInstance().setShowZhiHuHot(true);
        long sent = System.currentTimeMillis();
        send(new Intent("AppwidgetReceiver.UpdateAll").putExtra("SrcAction", "Force"));
        // The story arrives later than the broadcast, so this polls up to 50 times 100 ms, about
        // five seconds, idling the main looper each time so posted results reach the widget.
        for (int i = 0; i < 50 && !"Newest story".equals(text(widget, R.id.news)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Newest story", text(widget, R.id.news));
        assertEquals(month, text(widget, R.id.title));
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The next forced update is due 600000 ms, ten minutes, after the broadcast, with 5000 ms
        // of slack for the test's own run time.
        assertEquals(600000, next.getTriggerAtMs() - sent, 5000);
        assertEquals("Force", shadowOf(next.operation).getSavedIntent().getStringExtra("SrcAction"));

        CalendarConfiguration.getInstance().setShowZhiHuHot(false);
        // Lets work posted by the setting change run before the next forced update.
        shadowOf(Looper.getMainLooper()).idle();
        send(new Intent("AppwidgetReceiver.UpdateAll").putExtra("SrcAction", "Force"));
        // With the news setting off, the news line is blank while the month title still shows.
        assertEquals("", text(widget, R.id.news));
        assertEquals(month, text(widget, R.id.title));
    }
}
