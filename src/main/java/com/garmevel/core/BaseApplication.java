/*
 * Tracks every created BaseActivity in creation order, remembers which one should receive
 * permission requests, and relays permission results to configuration listeners and activities. It
 * registers itself for activity lifecycle callbacks in onCreate. The created and destroyed
 * callbacks keep the static activity list and the listener registry in step. The static
 * requestPermission lets code without an activity start a request through the newest resumed
 * activity, and dispatchRequestPermissionsResult, called by BaseActivity, sends the answer back
 * out. Only activities created after setConfigListener has built the registry get registered with
 * it.
 */
package com.garmevel.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class BaseApplication<C extends ConfigState> extends Application
    implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate; getApp throws until then.
     */
    private static BaseApplication instance;

    /**
     * Static, but the constructor replaces it with an empty list. It is kept in creation order,
     * and both updateCurrentActivity and the result dispatch walk it from newest to oldest.
     */
    private static ArrayList<BaseActivity> activities;
    /**
     * Cleared when that activity is destroyed, so requests never go to a destroyed activity
     * through it.
     */
    private static BaseActivity currentActivity;

    private ContainerDelegate<C> listenerRegistry;

    public BaseApplication() {
        super();
        activities = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(this);

        super.onTerminate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof BaseActivity) {
            activities.add((BaseActivity) activity);
        }

        if (activity instanceof ConfigurationListener &&
                listenerRegistry != null) {
            listenerRegistry.register((ConfigurationListener) activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof BaseActivity) {
            activities.remove(activity);
        }
        if (activity == currentActivity) {
            currentActivity = null;
        }
        if (activity instanceof ConfigurationListener &&
                listenerRegistry != null) {
            listenerRegistry.unregister((ConfigurationListener) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public static BaseApplication getApp() {
        if (instance == null) {
            throw new RuntimeException("Application not extends BaseApplication!");
        }

        return instance;
    }

    /**
     * Targets the most recently created resumed activity. If none is resumed, the activity picked
     * by an earlier call is used while it lives, or nothing happens when there is none.
     */
    public static void requestPermission(String permission, String rationaleMessage) {
        updateCurrentActivity();

        if (currentActivity != null) {
            currentActivity.requestPermission(permission, rationaleMessage);
        }
    }

    /**
     * A later call runs dispose on the existing ContainerDelegate and keeps that same object, then
     * attaches the new config as host. A null config leaves the registry without a new host.
     */
    public void setConfigListener(C config) {
        if (listenerRegistry != null) {
            listenerRegistry.dispose();
        } else {
            listenerRegistry = new ContainerDelegate<>();
        }

        if (config != null) {
            listenerRegistry.setHost(config);
        }
    }

    /**
     * Scans newest first and stops at the first resumed activity; if none is resumed,
     * currentActivity keeps its earlier value. Example: for the list [A, B, C] with A and B
     * resumed, B is picked.
     */
    private static void updateCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity activity = activities.get(i);

            if (activity.resumed) {
                currentActivity = activity;
                break;
            }
        }
    }

    /**
     * The registry first gets one Bundle carrying the raw arrays under "ChangedName",
     * "Permissions" and "GrantResults". Then every tracked activity, newest first, gets
     * dispatchPermissionResult.
     */
    final void dispatchRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        if (listenerRegistry != null) {
            Bundle args = new Bundle();
            args.putString("ChangedName", "RequestPermissionsResult");
            args.putStringArray("Permissions", permissions);
            args.putIntArray("GrantResults", grantResults);
            listenerRegistry.dispatchChange(args);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity activity = activities.get(i);

            if (activity != null) {
                activity.dispatchPermissionResult(permissions, grantResults);
            }
        }
    }
}
