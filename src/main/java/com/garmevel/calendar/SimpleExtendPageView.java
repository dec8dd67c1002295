/*
 * Extension page that holds a RemindListView with the mini footer. The list fills the page's
 * padded height and is inset by textSize on the left and right. onMeasure works out the list's
 * rectangle into visibleRect, and onLayout places the list there.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 包含提醒列表的扩展页
 */
public class SimpleExtendPageView extends MonthExtendPageView {

    public SimpleExtendPageView(Context context) {
        super(context);
    }

    public SimpleExtendPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleExtendPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // remindList, visibleRect and textSize come from the base page. This page registers itself
        // as the list's refresh listener.
        remindList = new RemindListView(getContext());
        remindList.setMiniFooter(true); // 设置为mini的footer
        remindList.setOnNeedRefreshListener(this);
        addView(remindList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure spec modes are ignored; the page takes the given sizes as they are.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int availableTop = getPaddingTop();
        int availableBottom = height - getPaddingBottom();

        // Example: width 1080, textSize 40, height 1600, paddings 20 top and 30 bottom give a list
        // of 1000 by 1550 placed from x=40 to x=1040.
        remindList.measure(MeasureSpec.makeMeasureSpec(width - textSize * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(availableBottom - availableTop, MeasureSpec.EXACTLY));
        visibleRect.set(textSize, availableTop, textSize + remindList.getMeasuredWidth(), availableBottom);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The base class lays out first, and then the list is placed at the rectangle computed in
        // onMeasure.
        super.onLayout(changed, l, t, r, b);
        remindList.layout(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
    }
}
