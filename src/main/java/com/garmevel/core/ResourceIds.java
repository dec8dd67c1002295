/*
 * Re-exports the app's time-mask drawable resource ID to core code.
 */
package com.garmevel.core;

import com.garmevel.app.R;

public final class ResourceIds {
    public static final int ic_time_mask = R.drawable.ic_time_mask;
}
