/*
 * Concrete form of BaseContainerView that adds nothing, so the container can be instantiated, for
 * example from a layout file; each constructor passes its arguments straight to the parent.
 */
package com.garmevel.core;

import android.content.Context;
import android.util.AttributeSet;

public class BaseContainerViewImpl extends BaseContainerView {
    public BaseContainerViewImpl(Context context) {
        super(context);
    }

    public BaseContainerViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseContainerViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
