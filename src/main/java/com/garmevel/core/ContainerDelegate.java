/*
 * Forwards listener registration, release and change dispatch to an optional host, and does
 * nothing while no host is set. setHost can replace or clear the host at any time, and later calls
 * go to whichever host is current.
 */
package com.garmevel.core;

import android.os.Bundle;

@SuppressWarnings("UnusedDeclaration")
public final class ContainerDelegate<C extends ConfigState> {
    private C host;

    public void setHost(C that) {
        host = that;
    }

    public void register(ConfigurationListener<C> listener) {
        if (host != null) {
            host.addConfigurationListener(listener);
        }
    }

    public void unregister(ConfigurationListener<C> listener) {
        if (host != null) {
            host.removeConfigurationListener(listener);
        }
    }

    public void dispose() {
        if (host != null) {
            host.release();
        }
    }

    /**
     * Package-private. A null bundle stops here and never reaches the host.
     */
    @SuppressWarnings("NullableProblems")
    final void dispatchChange(Bundle args) {
        if (args != null && host != null) {
            host.dispatchChange(args);
        }
    }
}
