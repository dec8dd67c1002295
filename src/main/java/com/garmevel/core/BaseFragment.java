/*
 * Reaches the hosting BaseActivity, or the enclosing BaseContainerView, for the action bar,
 * loading dialog and confirm dialog. It receives per-permission results from
 * BaseActivity.dispatchPermissionResult. onStart and onStop are final and update a started flag
 * before calling the onStarted and onStopped hooks. It holds a copy of the latest content
 * rectangle set by its host and repeats the activity's navigation bar checks against its own
 * resources. An argument flag makes onViewCreated refresh the typeface of enclosing
 * BaseViewGroups.
 */
package com.garmevel.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import java.lang.reflect.Method;

public abstract class BaseFragment<C extends ConfigState> extends Fragment {

    /**
     * Public and mutable. setContentRect copies values into it rather than keeping the caller's
     * Rect, and it stays empty until first set.
     */
    public Rect contentRect = new Rect();

    private boolean started;

    /**
     * A BaseActivity host always supplies the bar, which is null while that activity has no
     * container. Only a host that is not a BaseActivity leads to walking the view's parents up to
     * the nearest BaseContainerView. Returns null when neither path finds a bar.
     */
    public BaseActionBar getActionBar() {
        BaseActionBar bar = null;

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            bar = ((BaseActivity) activity).getBaseActionBar();

        } else {
            View view = getView();
            if (view != null) {
                ViewParent parent = view.getParent();
                while (parent != null && !(parent instanceof BaseContainerView)) {
                    parent = parent.getParent();
                }
                if (parent != null && parent instanceof BaseContainerView) {
                    bar = ((BaseContainerView) parent).getActionBar();
                }
            }
        }

        return bar;
    }

    public void setContentRect(Rect newRect) {
        if (newRect != null) {
            contentRect.set(newRect);
            Logger.log(getClass().getName(),
                    "Content Rect Changed: " + newRect.toShortString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Defaults to false, so fragments without this argument skip the walk.
            boolean updateChildrenTypeface = args.getBoolean("__UpdateChildrenTypeface__", false);

            if (updateChildrenTypeface) {
                // refresh the typeface of every BaseViewGroup from this view upwards
                ViewParent parent = (view instanceof ViewGroup) ? (ViewGroup) view : view.getParent();
                while (parent != null) {
                    if (parent instanceof BaseViewGroup) {
                        ((BaseViewGroup) parent).refreshTypeface();
                    }

                    parent = parent.getParent();
                }
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Final, so started is set before onStarted runs; the hooks always receive null args.
     */
    @Override
    public final void onStart() {
        super.onStart();
        started = true;

        onStarted(null);
    }

    protected void onStarted(Bundle args) {
    }

    @Override
    public final void onStop() {
        super.onStop();
        started = false;

        onStopped(null);
    }

    protected void onStopped(Bundle args) {
    }

    /**
     * BaseActivity.onBackPressed asks the last added fragment; returning true stops the activity
     * from going back.
     */
    public boolean consumesBackPress() {
        return false;
    }

    /**
     * Logs newConfiguration.toString(), so a null configuration throws NullPointerException.
     */
    public void onConfigChanged(C newConfiguration, Bundle args) {
        Logger.log(getClass().getName(), "======== Configuration Changed: " + newConfiguration.toString());
    }

    /**
     * Only PERMISSION_GRANTED maps to true.
     */
    final void dispatchPermissionResult(String permission, int result) {
        onPermissionResult(permission, (result == PackageManager.PERMISSION_GRANTED));
    }

    public void onPermissionResult(String permission, boolean granted) {
    }

    /**
     * getActivity() returns null once the fragment is detached, so calling this then throws
     * NullPointerException.
     */
    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating. Example: 1 dp at density 1.5 gives 1.5 +
     * 0.5 = 2.0, so 2.
     */
    public int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same resource-then-property check as BaseActivity.hasNavigationBar, using this fragment's
     * resources; reflection failures are printed and the resource value is kept.
     */
    public boolean hasNavigationBar() {
        Resources resources = getResources();

        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = id > 0 ? resources.getBoolean(id) : false;

        // the qemu.hw.mainkeys system property overrides the resource value
        try {
            Class class_ = Class.forName("android.os.SystemProperties");
            Method m = class_.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(class_, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNavBar;
    }

    /**
     * Any orientation other than ORIENTATION_PORTRAIT uses the landscape dimension; returns 0 when
     * the framework resource is missing.
     */
    public int getNavigationBarHeight(int orientation) {
        int height = 0;

        Resources resources = getResources();

        int id = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?
                        "navigation_bar_height" : "navigation_bar_height_landscape",
                "dimen",
                "android");
        height = id > 0 ? resources.getDimensionPixelSize(id) : 0;

        return height;
    }

    /**
     * Returns true when the usable display height differs from the real height. Below Jelly Bean
     * MR1, realMetrics stays at 0, so the result is true unless the usable height is also 0.
     */
    public boolean hasNavigationBarSpace() {
        DisplayMetrics metrics = new DisplayMetrics();
        DisplayMetrics realMetrics = new DisplayMetrics();

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realMetrics);
        }
        display.getMetrics(metrics);

        return metrics.heightPixels != realMetrics.heightPixels;
    }

    /**
     * Without a BaseActivity host the request is dropped and a stack trace is printed instead of
     * throwing; hideLoading behaves the same way.
     */
    public void showLoading(boolean cancelable) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(cancelable);

        } else {
            try {
                throw new Exception("No Activity to Show LoadingDialog!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        } else {
            try {
                throw new Exception("No Activity to Hide LoadingDialog!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a BaseActivity host nothing happens and nothing is logged.
     */
    public void showConfirmDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                  Runnable okAction) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showConfirmDialog(message, okText, cancelText, okAction);
        }
    }
}
