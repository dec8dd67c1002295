package com.garmevel.core;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A configuration that tells its listeners of each change through a Bundle whose "ChangedName"
 * names what changed.
 */
public abstract class ConfigState<C extends ConfigState> {
    private final CopyOnWriteArrayList<ConfigurationListener<C>> listeners = new CopyOnWriteArrayList<>();

    public void addConfigurationListener(ConfigurationListener<C> listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeConfigurationListener(ConfigurationListener<C> listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }

    @SuppressWarnings("unchecked")
    protected void notifyChanged(Bundle args) {
        for (ConfigurationListener<C> listener : listeners) {
            listener.onConfigChanged((C) this, args);
        }
    }

    /**
     * Hands a Bundle from outside, such as the permission result from BaseApplication, to the
     * listeners.
     */
    public void dispatchChange(Bundle args) {
        notifyChanged(args);
    }

    public static boolean hasPermissionResult(Bundle args) {
        return isPermissionResult(args);
    }

    public static boolean isPermissionResult(Bundle args) {
        return args != null && "RequestPermissionsResult".equals(args.getString("ChangedName"));
    }
}
