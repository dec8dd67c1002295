/*
 * A page with no content of its own; it keeps only BasePageView's rounded background, theme color
 * and no-op page hooks.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class BlankPageView extends BasePageView {

    public BlankPageView(Context context) {
        super(context);
    }

    public BlankPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
