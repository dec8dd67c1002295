/*
 * Holds one drawable int, basic_bridge, assigned at class initialization rather than inline.
 */
package com.garmevel.core;

public final class Drawables {

    public static final int basic_bridge;

    static {
        basic_bridge = 2131230720;
    }

}
