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
        assertEquals(260, child.getWidth());
        assertEquals(child.getWidth(), child.getMeasuredWidth());
        assertEquals(child.getHeight(), child.getMeasuredHeight());
    }
}
