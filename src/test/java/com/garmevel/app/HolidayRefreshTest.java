/*
 * Checks that the application's start downloads holiday names from a local HttpServer and that
 * those names reach the month grid. HolidayServer serves the lines of a temp file, and the
 * garmevel.holiday.url property points the app at it. Holiday first is turned on before onCreate
 * is called again by hand. The test then waits for a holiday-data-changed notice and checks the
 * saved year file and the day remarks. Finally it checks that saving the same data reports no
 * change.
 */
package com.garmevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.garmevel.FreshApp;
import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.calendar.Day;
import com.garmevel.calendar.ExtendLoader;
import com.garmevel.core.ConfigurationListener;
import com.sun.net.httpserver.HttpServer;

import standin.HolidayServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HolidayRefreshTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Null if the test fails before the server starts; stopServer checks for that.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty("garmevel.holiday.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theStartRefreshesHolidayNamesOntoTheGrid() throws Exception {
        Path data = Files.createTempFile("holidays", ".txt");
        // Each line is a date followed by a name, and both dates fall in July 2031, so a single
        // month view shows both.
        Files.write(data, Arrays.asList("2031-07-09 调休日", "2031-07-21 补班"), StandardCharsets.UTF_8);
        server = HolidayServer.start(0, data);
        // The port the system picked for the server is read back into the URL.
        System.setProperty("garmevel.holiday.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        CalendarConfiguration config = CalendarConfiguration.getInstance();
        // With Holiday first on, a day's holiday name takes the remark that would otherwise hold
        // its lunar text.
        config.setHolidayFirst(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        ConfigurationListener<CalendarConfiguration> listener = new ConfigurationListener<CalendarConfiguration>() {
            @Override
            public void onConfigChanged(CalendarConfiguration configuration, Bundle args) {
                // Only notices flagged as holiday data changes are counted, so other configuration
                // changes do not end the wait early.
                if (CalendarConfiguration.isHolidayDataChanged(args)) {
                    heard.add("changed");
                }
            }
        };

        // The application's start runs the refresh while Holiday first is on; it sets the
        // configuration's listeners anew, so the test listens after it.
        RuntimeEnvironment.getApplication().onCreate();
        config.addConfigurationListener(listener);
        // The activity implements ConfigurationListener and is added so its grid can take up the
        // changed data before the checks below.
        config.addConfigurationListener(activity);
        // Waits up to about five seconds. The equality with a one-element list then demands
        // exactly one change notice.
        for (int i = 0; i < 50 && heard.isEmpty(); i++) {
            Thread.sleep(100);
            Screen.settle(activity);
        }
        assertEquals(Arrays.asList("changed"), heard);
        // The downloaded data is stored in holidayDirectory under a name carrying its year, here
        // holiday_2031.srl.
        assertTrue(new File(CalendarConfiguration.holidayDirectory, "holiday_2031.srl").isFile());
        Screen.pickDate(activity, 2031, 7, 9);
        Screen.settle(activity);
        Day[] days = Screen.month(Screen.frontMonthView(activity)).getDays();
        List<String> names = new ArrayList<>();
        for (Day day : days) {
            // Day 10 has no holiday line and is collected to show that it keeps its lunar day text
            // beside the two named days.
            if (day.showing && (day.dayOfMonth == 9 || day.dayOfMonth == 21 || day.dayOfMonth == 10)) {
                names.add(day.dayOfMonth + ":" + day.remark);
            }
        }
        assertEquals("[9:调休日, 10:廿一, 21:补班]", names.toString());

        // The same data again changes nothing.
        String json = "{\"holidays\":[{\"date\":\"2031-07-09\",\"name\":\"调休日\"},{\"date\":\"2031-07-21\",\"name\":\"补班\"}]}";
        // saveHolidayJson returns whether the stored data changed. This JSON holds the same two
        // entries the server sent, so it must return false.
        assertFalse(ExtendLoader.saveHolidayJson(json, false));
    }
}
