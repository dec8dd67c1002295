/*
 * Builds a card from two pages, a month page as the current page and an extend page as the next
 * page, both created through the base class hooks. Lifecycle, date and offset calls go to both
 * pages first and then to the base class, while configuration changes and activity results go only
 * to the pages. The base year and month are read from the month page. The listener setters reach
 * only the month page.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

public class FinalCardView extends BaseCardView {

    /**
     * Both fields are set only by the create hooks. The listener setters below skip a null page;
     * the other methods do not check.
     */
    private FinalMonthPageView monthPageView;
    private FinalExtendPageView extendPageView;

    public FinalCardView(Context context) {
        super(context);
    }


    public FinalCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinalCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This creates the month page and createNextPage creates the extend page. Methods such as
     * pausePages, setDate and bindConfiguration use both fields without null checks, so both must
     * be created first.
     */
    @Override
    protected BasePageView createCurrentPage() {
        monthPageView = new FinalMonthPageView(getContext());
        return monthPageView;
    }

    @Override
    protected BasePageView createNextPage() {
        extendPageView = new FinalExtendPageView(getContext());
        return extendPageView;
    }

    @Override
    public void pausePages() {
        // In this override and the next three, the pages are handled before the base method runs.
        monthPageView.onPause();
        extendPageView.onPause();
        super.pausePages();
    }

    @Override
    public void refreshPageKey() {
        monthPageView.onResume();
        extendPageView.onResume();
        super.refreshPageKey();
    }

    @Override
    public void setMonthOffset(int monthOffset) {
        monthPageView.setMonthOffset(monthOffset);
        extendPageView.setMonthOffset(monthOffset);
        super.setMonthOffset(monthOffset);
    }

    @Override
    public void setDate(int year, int month, boolean clearFirst) {
        monthPageView.setDate(year, month, clearFirst);
        extendPageView.setDate(year, month, clearFirst);
        super.setDate(year, month, clearFirst);
    }

    @Override
    public int getBaseYear() {
        // The month page is the source for the date that the card reports.
        return monthPageView.getYear();
    }

    @Override
    public int getBaseMonth() {
        return monthPageView.getMonth();
    }

    @Override
    public void bindConfiguration(CalendarConfiguration config, Bundle extras) {
        monthPageView.onConfigChanged(config, extras);
        extendPageView.onConfigChanged(config, extras);

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the pages, month page first; the base class is not called.
        monthPageView.onActivityResult(requestCode, resultCode, data);
        extendPageView.onActivityResult(requestCode, resultCode, data);
    }

    public void setOnSelectDayLongClickListener(DayActionListener listener) {
        // Before the month page exists, the listener is dropped, not kept for later.
        if(monthPageView != null) {
            monthPageView.setOnSelectDayLongClickListener(listener);
        }
    }

    public void setOnHeaderImageChangedListener(PageLoadedListener listener) {
        if(monthPageView != null) {
            monthPageView.setOnHeaderImageChangedListener(listener);
        }
    }

    /**
     * The header is reloaded only when the given month differs from the month the page shows.
     */
    void reloadHeaderIfOtherMonth(int month) {
        // Compares the month only, not the year, so the same month number in another year does not
        // reload the header.
        if(monthPageView != null && month != monthPageView.getMonth()) {
            monthPageView.reloadHeader();
        }
    }

}
