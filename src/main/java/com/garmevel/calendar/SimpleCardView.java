/*
 * Calendar card built from two pages: a SimpleMonthPageView as the current page and a
 * SimpleExtendPageView as the next page. Pause, resume, month offset, date and configuration calls
 * go to both pages, and then to the base class where it takes them. The card's base year and month
 * come from the month page. Collapse, expand and progress affect only the month page.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

/**
 * 简洁样式的日历卡片
 * 主要描述当前月份中的日期信息
 */
public class SimpleCardView extends BaseCardView {
    private SimpleMonthPageView monthPage;
    private SimpleExtendPageView extendPage;

    public SimpleCardView(Context context) {
        super(context);
    }

    public SimpleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The factories store the pages in fields. The methods below use those fields without null
     * checks, so the base class must call both factories first.
     */
    @Override
    protected BasePageView createCurrentPage() {
        monthPage = new SimpleMonthPageView(getContext());
        return monthPage;
    }

    @Override
    protected BasePageView createNextPage() {
        extendPage = new SimpleExtendPageView(getContext());
        return extendPage;
    }

    /**
     * Both pages pause before the base class does, and refreshPageKey follows the same order for
     * resume.
     */
    @Override
    public void pausePages() {
        monthPage.onPause();
        extendPage.onPause();
        super.pausePages();
    }

    @Override
    public void refreshPageKey() {
        monthPage.onResume();
        extendPage.onResume();
        super.refreshPageKey();
    }

    @Override
    public void setMonthOffset(int offset) {
        monthPage.setMonthOffset(offset);
        extendPage.setMonthOffset(offset);
        super.setMonthOffset(offset);
    }

    @Override
    public void setDate(int y, int m, boolean anim) {
        monthPage.setDate(y, m, anim);
        extendPage.setDate(y, m, anim);
        super.setDate(y, m, anim);
    }

    @Override
    public int getBaseYear() {
        // Takes the year shown by the month page's grid, so it follows setDate and setMonthOffset.
        return monthPage.getYear();
    }

    @Override
    public int getBaseMonth() {
        return monthPage.getMonth();
    }

    @Override
    public void bindConfiguration(CalendarConfiguration config, Bundle args) {
        // Both pages get the same configuration and arguments; the base class is not called.
        monthPage.onConfigChanged(config, args);
        extendPage.onConfigChanged(config, args);
    }

    public void collapse() {
        monthPage.collapse();
    }

    public void expand() {
        monthPage.expand();
    }

    public void setProgress(float progress) {
        monthPage.setProgress(progress);
    }

    public void setOnSelectDayLongClickListener(DayActionListener listener) {
        // This is the only null-checked call, so it can run before the pages exist; in that case
        // the listener is dropped.
        if (monthPage != null) {
            monthPage.setOnSelectDayLongClickListener(listener);
        }
    }
}
