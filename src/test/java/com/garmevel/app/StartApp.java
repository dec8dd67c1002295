package com.garmevel.app;

import com.garmevel.calendar.MonthView;

import com.garmevel.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here: Robolectric builds MainApplication and MainActivity from the
 * manifest, and this prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle(activity);
        MonthView grid = Screen.frontMonthView(activity);
        System.out.println("Action bar: " + Screen.title(activity));
        System.out.println("Front card: " + grid.getYear() + "-" + grid.getMonth());
        for (int row = 0; row < 6; row++) {
            System.out.println("Row " + row + ": " + Screen.row(grid, row));
        }
    }
}
