/*
 * Hosts the main calendar screen: a MultiplexContainerFragment that holds a primary calendar
 * fragment and a secondary settings fragment, with scrolling between them. The activity supplies
 * both fragments and reacts to the start of a scroll by switching the action bar between today's
 * date and the settings title. It keeps the theme colour and full-screen mode in step with
 * CalendarConfiguration. Intents at creation and later ones both pass through openDetailFromIntent
 * to open an article by id.
 */
package com.garmevel.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.garmevel.app.MultiplexContainerView.ScrollOrientation;
import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.calendar.DateTextUtil;
import com.garmevel.calendar.RemindManager2;
import com.garmevel.core.ActionBarItem;
import com.garmevel.core.BaseActionBar;
import com.garmevel.core.BaseFragment;
import com.garmevel.core.BaseFragmentContainer;
import com.garmevel.core.Logger;
import com.garmevel.app.zhihu.ZhiHuBridge;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 主Activity
 */
public class MainActivity extends BaseFragmentContainer<CalendarConfiguration> implements ScrollCallback, FragmentProvider {
    @Override
    protected int getNavigationBarColor() {
        int color = 0;
        // Any orientation other than portrait, including undefined, gets 0x18000000.
        // Portrait gets none.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            color = 0x18000000;
        }
        return color;
    }

    @Override
    protected BaseFragment<CalendarConfiguration> createRootFragment(Bundle bundle, Configuration configuration) {
        // This activity supplies the container's fragments and receives its scroll events.
        MultiplexContainerFragment multiplexContainerFragment = new MultiplexContainerFragment();
        multiplexContainerFragment.setFragmentProvider(this);
        multiplexContainerFragment.setArguments(bundle);
        multiplexContainerFragment.setScrollCallback(this);
        return multiplexContainerFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass().getName() gives the runtime class, so a subclass is registered under its own
        // name.
        RemindManager2.getInstance().setNotificationActivityClass(getClass().getName());
        
        setReferenceLineVisibility(false);
        
        // The cast expects rootFragment to be the fragment returned by createRootFragment.
        containerFragment = (MultiplexContainerFragment)(rootFragment);
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            actionBar.setBackActionIcon(R.drawable.ic_action_about);
            actionBar.setBackActionClickListener(new AboutClickListener(this));
            // The two listener objects also identify their items later, because updateActionItems
            // passes the same instances to updateActionItem, so these fields must not be replaced.
            actionBar.setActionItem(
                new ActionBarItem("", BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_setting), settingClickListener),
                new ActionBarItem("", BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_search), searchClickListener));
        }
        handleIntent(getIntent());
        openDetailFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity goes through the same handling as the one it
        // was created with.
        handleIntent(intent);
        openDetailFromIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The theme colour is applied again each time the activity becomes visible.
        refreshThemeColor();
    }
    
    @Override
    protected void onResumed(Bundle intent) {
        super.onResumed(intent);
        applyConfiguration();
        // With force false, today's title is set only while the container has nothing to go back
        // to.
        updateTodayTitle(false);
    }

    @Override
    public void onRectChanged(Rect rect) {
        // The content rect is stored in the configuration before the base class handles it.
        CalendarConfiguration.getInstance().setContentRect(rect);
        super.onRectChanged(rect);
    }

    @Override
    public void onConfigChanged(CalendarConfiguration configuration, Bundle contentChanged) {
        super.onConfigChanged(configuration, contentChanged);
        // A change to any of these three settings can change the source of the theme colour.
        if (CalendarConfiguration.isThemeColorFollowMonthChanged(contentChanged)
            || CalendarConfiguration.isThemeColorFollowHeadImageChanged(contentChanged)
            || CalendarConfiguration.isShowingDateChanged(contentChanged)) {
            refreshThemeColor();
        }
        // The full-screen setting is applied only when it changed and the container exists.
        if (CalendarConfiguration.isMiuiFullScreenChanged(contentChanged) && container != null) {
            container.setMiuiFullScreen(configuration.isMiuiFullScreen());
        }
    }

    @Override
    public BaseFragment<CalendarConfiguration> getPrimaryFragment() {
        BaseFragment<CalendarConfiguration> fragment = null;
        try {
            // The configured view type's fragment class is built by reflection, so it needs an
            // accessible no-argument constructor; on any of the caught failures the error is
            // logged or printed and null is returned.
            fragment = (BaseFragment<CalendarConfiguration>) CalendarConfiguration.getInstance().getType().getFragmentClass().newInstance();
        } catch (Fragment.InstantiationException e) {
            Logger.error(getClass().getName(), e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.error(getClass().getName(), e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public BaseFragment<CalendarConfiguration> getSecondaryFragment() {
        // A new SettingFragment is made on each call and kept so that onScrollStarted can load its
        // views.
        settingFragment = new SettingFragment();
        return settingFragment;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first steps back inside the container; only when nothing is left to go back to does
        // the key reach the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && containerFragment.canGoBack()) {
            containerFragment.goBack();
            return true;
        }
        else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onScrollStarted(String from, String to, ScrollOrientation direction) {
        // Right to left moves to settings: the title changes, the setting item shows the OK icon,
        // the search item loses its image and the setting views are loaded. Left to right forces
        // today's title back even when the container can still go back.
        if (direction == ScrollOrientation.RightToLeft) {
            showSettingTitle();
            updateActionItems(true);
            if (settingFragment != null) {
                settingFragment.ensureViewsLoaded();
            }
        }
        else if (direction == ScrollOrientation.LeftToRight) {
            updateTodayTitle(true);
            updateActionItems(false);
        }
    }

    @Override
    public void onScrollPositionChanged(String from, String to, int positionX, int positionY) {
        
    }

    @Override
    public void onScrollEnded(String from, String to, ScrollOrientation direction) {
        
    }

    private void refreshThemeColor() {
        if (CalendarConfiguration.getInstance().isThemeColorFollowMonth()) {
            int[] yearAndMonth = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getShowingDate());
            Calendar now = Calendar.getInstance();
            // Index 1 of the parsed date holds the month; 0 means none, so the clock's month is
            // used, and a showing date with month 0 in the fifth month gives getMonthColor(5).
            int month = yearAndMonth[1] == 0 ? now.get(Calendar.MONTH) + 1 : yearAndMonth[1];
            int color = ThemeColorManager.getInstance().getMonthColor(month);
            this.container.setThemeColor(color, true);
        }
        else {
            int color = ThemeColorManager.getInstance().getThemeColor();
            this.container.setThemeColor(color, true);
        }
    }

    private void updateTodayTitle(boolean force) {
        if (force || !containerFragment.canGoBack()) {
            BaseActionBar actionBar = getBaseActionBar();
            if (actionBar != null) {
                Calendar now = Calendar.getInstance();
                // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives getWeekName an
                // index from 0 to 6. The weekday name is put into the resource format, and the
                // result becomes the SimpleDateFormat pattern applied to now.
                SimpleDateFormat format = new SimpleDateFormat(String.format(getString(R.string.today_title_format), DateTextUtil.getWeekName(now.get(Calendar.DAY_OF_WEEK) - 1)), Locale.CHINESE);
                actionBar.setBackTitleAndClickListener(format.format(now.getTime()), new TodayClickListener(this));
            }
        }
    }

    private void showSettingTitle() {
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            actionBar.setBackTitleAndClickListener(getString(R.string.fragment_setting_title), new MainEmptyClickListener(this));
        }
    }

    private void updateActionItems(boolean isOk) {
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            if (isOk) {
                actionBar.updateActionItem(settingClickListener, "", BitmapFactory.decodeResource(getResources(), R.drawable.ic_setting_ok));
                // Passing null gives the search item no image while the settings side is shown.
                actionBar.updateActionItem(searchClickListener, "", null);
            }
            else {
                actionBar.updateActionItem(settingClickListener, "", BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_setting));
                actionBar.updateActionItem(searchClickListener, "", BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_search));
            }
        }
    }

    private void handleIntent(Intent intent) {
    }

    private void openDetailFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // getStringExtra returns null when the extra is absent, and openArticle receives that
        // value as is.
        ZhiHuBridge.openArticle(this, intent.getStringExtra("ZhiHuDetailId"));
    }

    private void applyConfiguration() {
        CalendarConfiguration configuration = CalendarConfiguration.getInstance();
        if (container != null) {
            // The full-screen setting is applied only when the container exists.
            container.setMiuiFullScreen(configuration.isMiuiFullScreen());
        }
    }

    MultiplexContainerFragment containerFragment;
    private SettingFragment settingFragment;
    /**
     * Each listener holds this activity and also serves as the key of its action item in
     * updateActionItem.
     */
    private View.OnClickListener searchClickListener = new DatePickerClickListener(this);
    private View.OnClickListener settingClickListener = new ToggleClickListener(this);
}
