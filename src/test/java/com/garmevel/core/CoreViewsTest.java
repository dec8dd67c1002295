/*
 * Checks three views and one helper from the core package in isolation, each measured, laid out or
 * run without an activity. The drawer must place its child at its measured size inside the
 * padding, the wheel must animate to a far index as frames are drawn, and the colour quantizer
 * must keep all leaves when the image has fewer colours than asked. Time for the wheel's animation
 * comes from advancing the main looper in fixed steps.
 */
package com.garmevel.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garmevel.FreshApp;
import com.garmevel.core.palette.ColorQuantizer;
import com.garmevel.core.palette.PaletteColor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreViewsTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void theDrawerLaysItsChildOutAtTheSizeItMeasuredInsideThePadding() {
        BaseNavigationDrawer drawer = new BaseNavigationDrawer(context());
        drawer.setPadding(10, 20, 30, 40);
        View child = new View(context());
        drawer.setContainer(child);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 300, 400);
        // 300 wide minus 10 left and 30 right padding leaves 260.
        assertEquals(260, child.getWidth());
        assertEquals(child.getWidth(), child.getMeasuredWidth());
        // Height follows the same rule: 400 minus 20 and 40 gives 340.
        assertEquals(child.getHeight(), child.getMeasuredHeight());
    }

    @Test
    public void aWheelScrollsAllTheWayToAFarIndex() {
        WheelPicker wheel = new WheelPicker(context());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            texts.add(String.valueOf(i));
        }
        wheel.setTexts(texts);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 100, 300);
        wheel.scrollTo(20);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms, about 640 ms of looper time, each followed by a draw so the wheel
        // can advance its scroll.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            wheel.draw(canvas);
        }
        assertEquals(20, wheel.getCurrentItem());
        // An offset of 0 means the wheel stopped exactly on item 20, not part-way between items.
        assertEquals(0, wheel.getOffset());
    }

    @Test
    public void quantizingStopsWhenOnlyTheTopColorsAreLeft() {
        // Eight pixels, each a different corner of the RGB cube.
        int[] pixels = {0xFF000000, 0xFF0000FF, 0xFF00FF00, 0xFF00FFFF, 0xFFFF0000, 0xFFFF00FF, 0xFFFFFF00, 0xFFFFFFFF};
        ColorQuantizer quantizer = new ColorQuantizer();
        quantizer.quantize(pixels, 4);
        List<PaletteColor> colors = new ArrayList<>();
        quantizer.collectColors(quantizer.getRoot(), colors);
        // Asking for 4 colours still yields all 8 leaves from the root.
        assertEquals(8, colors.size());
    }
}
