/*
 * Callback that receives a new theme colour as an int.
 */
package com.garmevel.core;

public interface ColorChangeListener {
    void onThemeColorChanged(int color);
}
