/*
 * ConfigState calls this per change with itself and the change Bundle.
 */
package com.garmevel.core;

import android.os.Bundle;

public interface ConfigurationListener<C extends ConfigState> {
    void onConfigChanged(C configuration, Bundle args);
}
