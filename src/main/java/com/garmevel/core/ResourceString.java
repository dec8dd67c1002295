/*
 * Re-exports the app's next, allow and deny string resource IDs.
 */
package com.garmevel.core;

import com.garmevel.app.R;

public final class ResourceString {
    public static final int next = R.string.next;
    public static final int allow = R.string.allow;
    public static final int deny = R.string.deny;
}
