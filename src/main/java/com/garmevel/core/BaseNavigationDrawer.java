/*
 * Holds a single child view that fills the area inside its padding over a fixed opaque background.
 * setContainer swaps in the child, onMeasure stores the padded box in contentRect and measures the
 * child to it exactly, and onLayout places the child at that stored box, so layout depends on a
 * preceding measure.
 */
package com.garmevel.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BaseNavigationDrawer extends BaseViewGroup {
    protected View container;
    private Rect contentRect;

    public BaseNavigationDrawer(Context context) {
        super(context);
    }

    public BaseNavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNavigationDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit() {
        // onInit runs after BaseViewGroup has set a transparent background for classes that return
        // false from usesThemeBackground, so this color replaces it.
        setBackgroundColor(0xfff0f0f0);
        contentRect = new Rect();
    }

    public void setContainer(View container) {
        // A null view is ignored and the current child stays; otherwise all existing children are
        // removed first.
        if (container != null) {
            removeAllViews();
            this.container = container;
            addView(this.container);
            requestLayout();
        }
    }

    @Override
    protected boolean usesThemeBackground() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        if (container != null) {
            // contentRect is only refreshed while a child is set. The child is measured at the
            // size of this box inside the padding, where it is laid out below.
            contentRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
            // For a 300 x 600 drawer with 10 px padding on each side the child is measured at
            // exactly 280 x 580 and laid out from 10,10 to 290,590.
            container.measure(MeasureSpec.makeMeasureSpec(contentRect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentRect.height(), MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (container != null) {
            container.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        }
    }
}
