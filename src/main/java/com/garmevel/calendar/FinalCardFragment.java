/*
 * Shows the month card as one of two stage views, picked by screen orientation each time the view
 * is created and sized from the content rect held by CalendarConfiguration. Once the stage view
 * exists, later content rects, configuration changes and activity results go straight to it. In
 * portrait the stage view reports header image loads back to this fragment, which may then open a
 * confirmation dialog. On Lollipop and later, portrait also makes the navigation bar transparent.
 */
package com.garmevel.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garmevel.core.DrawableFactory;

public class FinalCardFragment extends CalendarCardFragment implements PageLoadedListener {

    /**
     * 月视图页面
     */
    CalendarStage cardStageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Configuration config = getResources().getConfiguration();

        applyNavigationBarColor(config);

        // Any orientation other than portrait, including an undefined one, gets the landscape
        // view. Only the portrait view is given this fragment as its header image listener.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            FinalPortraitCardStageView portraitCardStageView = new FinalPortraitCardStageView(getContext());
            portraitCardStageView.setOnHeaderImageChangedListener(this);
            cardStageView = portraitCardStageView;
        } else {
            cardStageView = new FinalLandscapeCardStageView(getContext());
        }

        CalendarConfiguration calendarConfig = CalendarConfiguration.getInstance();
        // Starts from the rect stored in the configuration, so a rect set before this view existed
        // still applies.
        cardStageView.setBounds(calendarConfig.getContentRect());

        return cardStageView.asView();
    }

    @Override
    public void setContentRect(Rect rect) {
        // super runs first; the stage view receives the rect only if it has already been created.
        super.setContentRect(rect);
        if (cardStageView != null) {
            cardStageView.setBounds(rect);
        }
    }

    @Override
    public void onConfigChanged(CalendarConfiguration config, Bundle extras) {
        // Before onCreateView these calls are dropped, not queued.
        if (cardStageView != null) {
            cardStageView.applyConfiguration(config, extras);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (cardStageView != null) {
            cardStageView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void applyNavigationBarColor(Configuration newConfig) {

        // 非Lollipop及更高版本不支持NavigationBar颜色，不处理
        if (!DrawableFactory.isLollipopOrLater()) {
            return;
        }

        // Without an attached activity, the bar is left alone.
        Activity activity = getActivity();

        if (activity != null) {
            Window window = activity.getWindow();
            int navBarColor = window.getNavigationBarColor();
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏，设置NavigationBar的颜色为透明
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                // 横屏，保持当前颜色
                window.setNavigationBarColor(navBarColor);
            }
        }

    }

    @Override
    public void setOnSelectDayListener(DayActionListener listener) {
        // Only the portrait view takes a long-click listener. In landscape, or before the view
        // exists, the listener is not stored anywhere.
        if (cardStageView != null && cardStageView instanceof FinalPortraitCardStageView) {
            FinalPortraitCardStageView portraitCardStageView = (FinalPortraitCardStageView) cardStageView;
            portraitCardStageView.setOnSelectDayLongClickListener(listener);
        }
    }

    @Override
    public void onPageLoaded(int month, String imagePath) {
        // Only a non-empty path opens the dialog. The path and month go to CardRefreshTask, which is
        // handed to the dialog.
        if (!TextUtils.isEmpty(imagePath)) {
            showConfirmDialog(
                    getString(R.string.dialog_header_image_all),
                    getString(R.string.dialog_header_image_all_cancel),
                    getString(R.string.dialog_header_image_all_ok),
                    new CardRefreshTask(this, imagePath, month));
        }
    }

}
