/*
 * Builds the calendar stage for the current orientation: a portrait stage or a landscape stage. It
 * sizes that stage with the content rect from the shared CalendarConfiguration and passes later
 * bounds, configuration changes and the day listener on to it. On Lollipop and later it also sets
 * the navigation bar color for the orientation.
 */
package com.garmevel.calendar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garmevel.core.DrawableFactory;

/**
 * 简洁卡片样式
 */
public class SimpleCardFragment extends CalendarCardFragment {
    private CalendarStage stageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The orientation is read each time the view is created, so a rotation that recreates the
        // view picks the other stage.
        Configuration config = getResources().getConfiguration();

        updateNavigationBarColor(config);

        // Only portrait picks the portrait stage; landscape and an undefined orientation both use
        // the landscape stage.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            stageView = new SimplePortraitCardStageView(getContext());
        } else {
            // 横屏
            stageView = new SimpleLandscapeCardStageView(getContext());
        }

        CalendarConfiguration calConfig = CalendarConfiguration.getInstance();
        // The first bounds come from the shared configuration; setContentRect sends later ones.
        stageView.setBounds(calConfig.getContentRect());
        return stageView.asView();
    }

    @Override
    public void setContentRect(Rect r) {
        super.setContentRect(r);
        // This may run before onCreateView, while stageView is still null. The base class still
        // gets the rect, and the stage reads its bounds from the configuration when it is created.
        if (stageView != null) {
            stageView.setBounds(r);
        }
    }

    @Override
    public void onConfigChanged(CalendarConfiguration newConfig, Bundle mNotifier) {
        // A change that arrives before the stage exists is not replayed to it.
        if (stageView != null) {
            stageView.applyConfiguration(newConfig, mNotifier);
        }
    }

    private void updateNavigationBarColor(Configuration config) {
        if (DrawableFactory.isLollipopOrLater()) {
            Activity activity = getActivity();
            if (activity != null) {
                Window mWindow = activity.getWindow();

                // The current color is read before any change, so landscape writes back the same
                // value and keeps the window's color; only portrait sets the fixed color.
                int navigationBarColor = mWindow.getNavigationBarColor();

                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mWindow.setNavigationBarColor(402653184);
                } else {
                    mWindow.setNavigationBarColor(navigationBarColor);
                }
            }
        }
    }
    
    // 设置选择日期的长按事件
    @Override
    public void setOnSelectDayListener(DayActionListener listener){
        // Only the portrait stage accepts this listener. A listener set before onCreateView, or
        // while in landscape, is dropped.
        if (stageView != null && stageView instanceof SimplePortraitCardStageView) {
            ((SimplePortraitCardStageView) stageView).setOnSelectDayLongClickListener(listener);
        }
    }

}
