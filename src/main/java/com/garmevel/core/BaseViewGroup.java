/*
 * Gives its subclasses a shared theme color, a shared typeface and helpers for system bar sizes.
 * The color lives in the ThemeColor SharedPreferences under TBColor, with 0 meaning unset;
 * attached instances register in a static observer list, and a change is either saved and
 * broadcast on the UI thread or sent as message 100 to a handler on a background HandlerThread.
 * Construction sets full-size layout params, the background and cached color, then calls onInit;
 * attaching registers the view and applies the typeface to its descendants, and when the last view
 * detaches pending messages are dropped and the cached color saved.
 */
package com.garmevel.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public abstract class BaseViewGroup extends ViewGroup implements Observer {
    /**
     * Views currently attached to a window; its first entry supplies the Context for static theme
     * changes.
     */
    static ObserverList themeObservable;
    private static Typeface defaultTypeface;
    private static ColorFadeHandler themeHandler;
    /**
     * Last color requested, shared across instances and written back to preferences when the last
     * view detaches.
     */
    private static int themeColorCache;
    /**
     * Eight opaque ARGB colors; index 0 is the default when no color is stored.
     */
    public static final int[] THEME_COLORS = {
            0xFFFF3E81, 0xFFFF644E, 0xFFFF99CC, 0xFFF4A3A3,
            0xFF4A90E2, 0xFF0ACBE4, 0xFF00C9B8, 0xFF80B447
    };

    /**
     * Creates the thread and handler only once; stopThemeThread clears the handler so a later call
     * starts a new one.
     */
    private static void startThemeThread() {
        if (themeHandler == null) {
            final HandlerThread updateThemeColorThread = new HandlerThread("BaseViewGroupUpdateThemeColor");
            updateThemeColorThread.start();
            themeHandler = new ColorFadeHandler(updateThemeColorThread.getLooper());
        }
    }

    static void stopThemeThread() {
        if (themeHandler != null) {
            final Looper looper = themeHandler.getLooper();
            if (looper != null) {
                // quitSafely, available from API 18, lets messages already due finish; older
                // versions quit at once and drop them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    looper.quitSafely();
                }
                else {
                    looper.quit();
                }
            }
        }
        themeHandler = null;
    }

    /**
     * Called from the constructor, so implementations must not rely on their own fields being set.
     */
    protected abstract boolean usesThemeBackground();

    public BaseViewGroup(Context context) {
        super(context);
        initView();
    }

    public BaseViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Layout editor previews skip asset loading, preferences and the theme thread, and just
        // use the first theme color.
        if (defaultTypeface == null && !isInEditMode()) {
            defaultTypeface = Typeface.createFromAsset(getContext().getAssets(), "lt.ttf");
        }
        if (themeObservable == null) {
            themeObservable = new ObserverList();
        }
        if (themeHandler == null && !isInEditMode()) {
            startThemeThread();
        }
        // Every instance asks for full width and height unless its parent later gives it other
        // params.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        if (isInEditMode()) {
            setBackgroundColor(THEME_COLORS[0]);
        }
        else {
            if (usesThemeBackground()) {
                final int color = loadThemeColor();
                setBackgroundColor(color);
                onThemeColorChanged(color);
            }
            else {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }
        if (!isInEditMode()) {
            // Reading the color here also stores a random one if none was saved yet.
            themeColorCache = loadThemeColor();
        }
        setClickable(true);
        setWillNotDraw(false);
        // onInit runs from the constructor, after background and typeface setup, before any
        // subclass constructor body.
        onInit();
    }

    protected void onInit() {}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        themeObservable.addObserver(this);
        // The typeface goes to this view's descendants, not to this view itself.
        applyTypeface(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        themeObservable.deleteObserver(this);
        // When no attached view remains, pending messages 100 and 101 are removed, and the cached
        // color is saved if the stored one differs, so the last requested color survives.
        if (themeObservable.getObserverCount() <= 0) {
            if (themeHandler != null) {
                themeHandler.removeMessages(100);
                themeHandler.removeMessages(101);
            }
            final int curTheme = loadThemeColor();
            if (curTheme != themeColorCache) {
                getContext().getSharedPreferences("ThemeColor", Context.MODE_PRIVATE)
                        .edit().putInt("TBColor", themeColorCache).apply();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        // A notification whose data is this view itself is ignored; others reload the stored
        // color, repaint a themed background and call onThemeColorChanged.
        if (data != this) {
            final int themeColor = loadThemeColor();
            if (usesThemeBackground()) {
                setBackgroundColor(themeColor);
            }
            onThemeColorChanged(themeColor);
        }
    }

    public static Typeface getDefaultTypeface() {
        // Loads lazily through the application context; stays null if no application is available.
        if (defaultTypeface == null) {
            final Context context = BaseApplication.getApp();
            if (context != null) {
                defaultTypeface = Typeface.createFromAsset(context.getAssets(), "lt.ttf");
            }
        }
        return defaultTypeface;
    }

    public static void applyThemeColor(int color, boolean themeThread) {
        applyThemeColorInternal(color, themeThread, false);
    }

    static void applyThemeColorInternal(int color, boolean themeThread, boolean checkBg) {
        if (themeObservable != null) {
            // With no attached view there is no Context, so the call has no effect, not even on
            // themeColorCache.
            final Observer observer = themeObservable.getFirstObserver();
            if (observer != null) {
                final BaseViewGroup view = (BaseViewGroup) observer;
                final Context context = view.getContext();
                final SharedPreferences pref = context.getSharedPreferences("ThemeColor", Context.MODE_PRIVATE);
                // Unset reads as 0 here, so any nonzero color counts as a change.
                final int lastColor = pref.getInt("TBColor", 0);
                if (!checkBg) {
                    themeColorCache = color;
                }
                if (lastColor != color) {
                    // On the theme thread the handler gets old and new colors as arg1 and arg2 and
                    // does the rest; otherwise the color is saved at once and observers are
                    // notified later through the view's UI-thread queue.
                    if (themeThread) {
                        startThemeThread();
                        Message message = themeHandler.obtainMessage(100);
                        message.arg1 = lastColor;
                        message.arg2 = color;
                        themeHandler.sendMessage(message);
                    }
                    else {
                        pref.edit().putInt("TBColor", color).apply();
                        view.post(new ObserverNotifier());
                    }
                }
            }
        }
    }

    public static int getThemeColor(Context context) {
        // Unlike loadThemeColor, an unset preference returns THEME_COLORS[0] and nothing is
        // written.
        final int defaultColor = THEME_COLORS[0];
        final SharedPreferences pref = context.getSharedPreferences("ThemeColor", Context.MODE_PRIVATE);
        return pref.getInt("TBColor", defaultColor);
    }

    public static int getGlobalThemeColor() {
        final int defaultColor = THEME_COLORS[0];
        final Context context = BaseApplication.getApp();
        final SharedPreferences pref = context.getSharedPreferences("ThemeColor", Context.MODE_PRIVATE);
        return pref.getInt("TBColor", defaultColor);
    }

    public void setThemeColor(int color) {
        setThemeColor(color, false);
    }

    public void setThemeColor(int color, boolean themeThread) {
        final Context context = getContext();
        final SharedPreferences pref = context.getSharedPreferences("ThemeColor", Context.MODE_PRIVATE);
        final int lastColor = pref.getInt("TBColor", 0);
        // The cache updates even when the color equals the stored one, in which case nothing else
        // happens.
        themeColorCache = color;
        if (lastColor != color) {
            if (themeThread) {
                startThemeThread();
                Message message = themeHandler.obtainMessage(100);
                message.arg1 = lastColor;
                message.arg2 = color;
                themeHandler.sendMessage(message);
            }
            else {
                pref.edit().putInt("TBColor", color).apply();
                post(new ObserverNotifyTask(this));
            }
        }
    }

    public int loadThemeColor() {
        final Context context = getContext();
        final SharedPreferences pref = context.getSharedPreferences("ThemeColor", Context.MODE_PRIVATE);
        int color = pref.getInt("TBColor", 0);
        // 0 marks an unset color, and no theme color is 0 since all are opaque; a random one is
        // picked and saved so later calls return the same color.
        if (color == 0) {
            final Random random = new Random();
            color = THEME_COLORS[random.nextInt(THEME_COLORS.length)];
            pref.edit().putInt("TBColor", color).apply();
        }
        return color;
    }

    protected void onThemeColorChanged(int themeColor) {}

    public boolean drawsUnderSystemBars() {
        return DrawableFactory.isLollipopOrLater();
    }

    public int dpToPx(float dp) {
        return dpToPx(getContext(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: density 1.5 and 3 dp
        // give 4.5 + 0.5 = 5 px.
        return (int) (density * dp + 0.5f);
    }

    public int getStatusBarHeight() {
        final Resources resources = getResources();
        // Looks up the platform's own dimension by name; 0 when the platform does not define it.
        final int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return (resId > 0) ? resources.getDimensionPixelSize(resId) : 0;
    }

    public boolean hasNavigationBar() {
        final Resources resources = getResources();
        final int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (resId > 0) {
            hasNav = resources.getBoolean(resId);
        }
        // The qemu.hw.mainkeys system property overrides the resource value
        try {
            final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            final Method method = systemPropertiesClass.getMethod("get", String.class);
            final String name = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(name)) {
                hasNav = false;
            }
            else if ("0".equals(name)) {
                hasNav = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNav;
    }

    public int getNavigationBarHeight(int orientation) {
        final Resources resources = getResources();
        // Any orientation other than portrait, including undefined, uses the landscape dimension.
        final String bar = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "navigation_bar_height" : "navigation_bar_height_landscape";
        final int resId = resources.getIdentifier(bar, "dimen", "android");
        return (resId > 0) ? resources.getDimensionPixelSize(resId) : 0;
    }

    public boolean hasSoftNavigationBar() {
        final DisplayMetrics realMetrics = new DisplayMetrics();
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Below API 17 realMetrics is not filled, so its height stays 0 for the comparison.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realMetrics);
        }
        display.getMetrics(metrics);
        final int realHeight = realMetrics.heightPixels;
        final int height = metrics.heightPixels;
        // True whenever the full display height differs from the usable height.
        return realHeight != height;
    }

    public void refreshTypeface() {
        applyTypeface(this);
    }

    private void applyTypeface(ViewGroup container) {
        if (container != null) {
            final int cc = container.getChildCount();
            for (int i = 0; i < cc; i++) {
                final View view = container.getChildAt(i);
                try {
                    // Finds any public setTypeface(Typeface) the child has; children without one
                    // throw, which the empty catch skips, so the debug line logs only after a
                    // successful call.
                    final Method method = view.getClass().getMethod("setTypeface", Typeface.class);
                    if (method != null) {
                        method.invoke(view, defaultTypeface);
                    }
                    Logger.debug(getClass().getName(), "======== Change Children Typeface ========");
                } catch (Exception e) {}
                // Recursing covers the whole subtree, so nested text views get the typeface too.
                if (view instanceof ViewGroup) {
                    applyTypeface((ViewGroup) view);
                }
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to react when notifyConfigurationChanged
     * runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        final Context context = getContext();
        // Only a context that is itself a BaseActivity is used; any other, such as a wrapping
        // context, makes this a no-op.
        if (context != null && context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void dispatchConfigurationChanged(ViewGroup container, Configuration newConfig) {
        if (container != null) {
            final int cc = container.getChildCount();
            for (int i = 0; i < cc; i++) {
                final View view = container.getChildAt(i);
                if (view instanceof ViewGroup) {
                    try {
                        // getMethod sees only public methods, so this reaches groups exposing a
                        // public onConfigurationChanged, as this class does; others throw and are
                        // skipped, yet their children are still visited.
                        final Method method = view.getClass().getMethod("onConfigurationChanged", Configuration.class);
                        if (method != null) {
                            method.invoke(view, newConfig);
                        }
                    } catch (Exception e) {}
                    dispatchConfigurationChanged((ViewGroup) view, newConfig);
                }
            }
        }
    }

    /**
     * This view's own handler runs first, then every descendant group.
     */
    void notifyConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
        dispatchConfigurationChanged(this, newConfig);
    }
}
