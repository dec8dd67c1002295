package com.garmevel.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Every constructor calls onInit. It runs during construction, before subclass field initializers,
 * so overrides must not rely on them.
 */
public abstract class UniversalViewGroup extends ViewGroup {
    public UniversalViewGroup(Context context) {
        super(context);
        init();
    }

    public UniversalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UniversalViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        onInit();
    }

    protected void onInit() {}

    /**
     * Rounds to the nearest pixel. For example, 21 dp at density 2.625 gives 55.125 + 0.5, which
     * truncates to 55.
     */
    public int dp(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }
}
