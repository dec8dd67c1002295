/*
 * Republishes the two card stage animation ids from R as constants.
 */
package com.garmevel.calendar;

public final class AnimRes {
    public static final int anim_card_stage_hide = R.anim.anim_card_stage_hide;
    public static final int anim_card_stage_show = R.anim.anim_card_stage_show;
}
