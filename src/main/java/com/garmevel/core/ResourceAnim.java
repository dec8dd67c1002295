/*
 * Re-exports the app's fade-in and fade-out animation resource IDs.
 */
package com.garmevel.core;

import com.garmevel.app.R;

public final class ResourceAnim {
    public static final int frag_fade_in = R.anim.frag_fade_in;
    public static final int frag_fade_out = R.anim.frag_fade_out;
}
