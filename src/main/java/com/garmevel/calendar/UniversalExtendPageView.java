/*
 * Abstract BasePageView subclass that only forwards the three standard view constructors, so
 * extended page views share BasePageView's behaviour under one type.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 扩展页面视图抽象类，继承自 BasePageView
 */
public abstract class UniversalExtendPageView extends BasePageView {
    public UniversalExtendPageView(Context context) {
        super(context);
    }

    public UniversalExtendPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalExtendPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
