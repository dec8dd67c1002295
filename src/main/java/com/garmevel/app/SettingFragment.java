/*
 * A settings screen that builds its controls off the UI thread and writes the user's choices into
 * the shared CalendarConfiguration instance. onAttach sets up the context, the UI-thread handler
 * and the theme selector list; onCreateView builds an empty scrolling column; ensureViewsLoaded
 * then queues group-building runnables on a one-shot HandlerThread. The create*Group methods
 * inflate a layout, bind each control to the stored value and register this fragment as listener,
 * and postGroup moves finished views onto the UI queue. The listener callbacks keep each exclusive
 * set of checkboxes consistent and persist every change.
 */
package com.garmevel.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.calendar.CalendarConfiguration.DayStyle;
import com.garmevel.calendar.CalendarConfiguration.MonthStyle;
import com.garmevel.calendar.CalendarConfiguration.Type;
import com.garmevel.calendar.RemindManager2;
import com.garmevel.core.BaseFragment;
import com.garmevel.core.BaseScrollView;
import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.BasewinDrawable;
import com.garmevel.core.DrawableFactory;
import com.garmevel.core.permission.PermissionUtils;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class SettingFragment extends BaseFragment<CalendarConfiguration> implements OnCheckChangedListener, SettingDayStyleListener, SettingSeekBarListener, SettingThemeColorListener {

    /**
     * Set in onAttach and used by every view constructor and inflation below, so onCreateView and
     * the group builders need onAttach to have run first.
     */
    Context context;
    /**
     * Carries the card background and its padding, which updateBackground rebuilds whenever the
     * calendar type changes.
     */
    BaseScrollView scrollView;
    /**
     * Vertical column that receives each settings group through postGroup; its child count tells
     * ensureViewsLoaded whether loading has already happened.
     */
    LinearLayout contentLayout;
    FrameLayout rootLayout;

    /**
     * typeSimpleCheck and typeFinalCheck behave as a radio pair: onCheckChanged clears the other
     * one whenever one becomes checked.
     */
    private SettingCheckBox typeSimpleCheck;
    private SettingCheckBox typeFinalCheck;
    /**
     * Its position is stored as the card radius, which createBackgroundDrawable scales by 8dp.
     */
    private SettingSeekBar cardRadiusSeekBar;
    private SettingCheckBox holidayFirstCheck;
    private SettingDayStyleSelector dayStyleNoneSelector;
    private SettingDayStyleSelector dayStyleSimpleSelector;
    private SettingDayStyleSelector dayStyleFinalSelector;
    private SettingCheckBox sundayStartCheck;
    private SettingCheckBox mondayStartCheck;
    private SettingCheckBox themeFollowMonthCheck;
    private SettingCheckBox themeFollowHeadImageCheck;
    private View themeColorGroup;
    /**
     * Filled by createStyleGroup from the top row and then the bottom row; onCheckChanged and
     * onThemeColorChanged walk it to keep at most one color marked.
     */
    private List<SettingThemeColorSelector> themeColorSelectors;
    TextView notificationSoundLabel;
    private SettingCheckBox showZhihuHotCheck;
    private SettingCheckBox alpha100Check;
    private SettingCheckBox alpha80Check;
    private SettingCheckBox alpha50Check;
    private SettingCheckBox alpha20Check;
    private SettingCheckBox alpha0Check;
    private SettingCheckBox miuiFullScreenCheck;
    /**
     * Created in onAttach, so it is bound to the main looper and postGroup's runnables run on the
     * UI thread.
     */
    Handler uiHandler;

    /**
     * loadThread and loadHandler are only set during startLoadingViews and are nulled before it
     * returns; the thread itself keeps running until its queue is done.
     */
    private HandlerThread loadThread;
    private Handler loadHandler;

    @Override
    public void setContentRect(Rect contentRect) {
        super.setContentRect(contentRect);
        // Skips the padding update when the view has not been created yet; posting defers it until
        // the root layout's message queue gets to it.
        if (rootLayout != null) {
            rootLayout.post(new SettingPaddingUpdater(this));
        }
    }

    @Override
    public void onConfigChanged(CalendarConfiguration calendarConfiguration, Bundle bundle) {
        // Only a type change alters the background; all other configuration changes are ignored
        // here.
        if (CalendarConfiguration.isTypeChanged(bundle)) {
            updateBackground();
        }
    }

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        super.onPermissionResult(permission, granted);

        // Reacts only to the storage permission, and only once createStyleGroup has bound
        // holidayFirstCheck.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && holidayFirstCheck != null) {
            if (granted) {
                holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label));
            } else {
                // The "no permission" suffix appears only while the option is on; with the option
                // off the plain label is shown whether or not access was granted.
                if (holidayFirstCheck.isChecked()) {
                    holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label) + " (" + getString(R.string.no_permission) + ")");
                } else {
                    holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // new Handler() binds to the looper of the calling thread; onAttach runs on the main
        // thread, so this handler posts to the UI thread.
        uiHandler = new Handler();
        // The list is created once per attach; createStyleGroup only clears and refills it.
        themeColorSelectors = new LinkedList<SettingThemeColorSelector>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new FrameLayout(context);

        scrollView = new BaseScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Called after scrollView exists, since updateBackground does nothing while scrollView is
        // null.
        updateBackground();
        // Left empty here; the settings groups are added later through ensureViewsLoaded.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);
        rootLayout.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return rootLayout;
    }

    /**
     * Builds a background sized from the current card radius, installs it and derives the scroll
     * view's padding. Example at density 2: padding is 16px; with a BasewinDrawable of border
     * width 4 and drawable padding left 10, top 6, bottom 6, the result is left 16 + 10 + 2 = 28,
     * top 6, right 0, bottom 6. Right padding is 0 in both branches.
     */
    private void updateBackground() {
        if (scrollView != null) {
            Drawable background = createBackgroundDrawable();
            // setBackground exists from API 16; older devices use the deprecated setter with the
            // same effect.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                scrollView.setBackground(background);
            } else {
                //noinspection deprecation
                scrollView.setBackgroundDrawable(background);
            }
            int padding = dpToPx(8);
            if (background instanceof BasewinDrawable) {
                BasewinDrawable basewinDrawable = (BasewinDrawable)background;
                // The border width, despite the variable name, is halved and added to the left
                // padding only.
                int top = (int)basewinDrawable.getBorderWidth();
                Rect tempPadding = new Rect();
                basewinDrawable.getPadding(tempPadding);
                scrollView.setPadding(padding + tempPadding.left + top / 2, tempPadding.top, 0, tempPadding.bottom);
            } else {
                scrollView.setPadding(padding, 0, 0, 0);
            }
        }
    }

    public void ensureViewsLoaded() {
        // Loading starts only while contentLayout has no children. contentLayout is dereferenced
        // directly, so onCreateView must have run.
        if (contentLayout.getChildCount() <= 0) {
            startLoadingViews();
        }
    }

    private void startLoadingViews() {
        // Hidden but still laid out while groups arrive one by one; SettingFadeInRunnable is
        // queued last, after every group runnable.
        contentLayout.setVisibility(View.INVISIBLE);
        // The thread name is derived from the class's simple name, with a suffix.
        loadThread = new HandlerThread(this.getClass().getSimpleName() + "_LoadViewThread");
        loadThread.start();
        loadHandler = new Handler(loadThread.getLooper());

        // A HandlerThread runs posted runnables one at a time in post order: style, sound, widget,
        // other, about, then the fade-in.
        loadHandler.post(new SettingStyleGroupPoster(this));
        loadHandler.post(new SettingSoundGroupPoster(this));
        loadHandler.post(new SettingAppWidgetGroupPoster(this));
        loadHandler.post(new SettingOtherGroupPoster(this));
        loadHandler.post(new SettingAboutGroupPoster(this));
        loadHandler.post(new SettingFadeInRunnable(this));

        // quitSafely (API 18+) lets every message already queued run and then stops the looper, so
        // all six runnables still execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            loadThread.quitSafely();
        } else {
            // Without quitSafely the quit is queued behind the runnables, so they still run.
            loadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Inside the runnable, myLooper() is the load thread's looper, because the
                    // runnable executes on that thread.
                    Looper.myLooper().quit();
                }
            });
        }
        // Only the references are dropped; the thread ends by itself once its looper quits.
        loadThread = null;
        loadHandler = null;

    }

    /**
     * Adds a group that the load thread built to contentLayout, on the UI thread.
     */
    void postGroup(final View group) {
        // The group is captured as final for the runnable; addView runs on the UI thread because
        // uiHandler is bound to the main looper. Groups passed from the load thread keep their
        // order, since both queues run in post order.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.addView(group);
            }
        });
    }

    /**
     * Reads the configuration once, inflates without attaching to container, binds every style
     * control and sets its initial state from the stored values, then returns the view for the
     * caller to add.
     */
    View createStyleGroup(ViewGroup container) {
        CalendarConfiguration config = CalendarConfiguration.getInstance();

        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_group_style, container, false);

        typeSimpleCheck = (SettingCheckBox) view.findViewById(R.id.app_setting_type_simple);
        typeFinalCheck = (SettingCheckBox) view.findViewById(R.id.app_setting_type_final);
        typeSimpleCheck.setOnCheckChangedListener(this);
        typeFinalCheck.setOnCheckChangedListener(this);
        typeSimpleCheck.setClickCheckOffAble(false);
        typeFinalCheck.setClickCheckOffAble(false);
        typeSimpleCheck.setNoneColor(0xff999999);
        typeFinalCheck.setNoneColor(0xff999999);
        typeSimpleCheck.setLabel(Type.Simple.getName());
        typeFinalCheck.setLabel(Type.Final.getName());
        // If the stored type is neither Simple nor Final, both boxes keep their inflated state.
        if (config.getType() == Type.Simple) {
            typeSimpleCheck.setCheck(true);
            typeFinalCheck.setCheck(false);
        } else if (config.getType() == Type.Final) {
            typeSimpleCheck.setCheck(false);
            typeFinalCheck.setCheck(true);
        }

        cardRadiusSeekBar = (SettingSeekBar) view.findViewById(R.id.app_setting_card_radius);
        cardRadiusSeekBar.setOnSeekChangedListener(this);
        cardRadiusSeekBar.setPosition(config.getCardRadius());

        holidayFirstCheck = (SettingCheckBox) view.findViewById(R.id.app_setting_style_holiday_first);
        holidayFirstCheck.setOnCheckChangedListener(this);
        holidayFirstCheck.setNoneColor(0xff999999);
        holidayFirstCheck.setCheck(config.isHolidayFirst());
        // Uses the same labelling rule as onPermissionResult: a suffix only when the option is on
        // and storage permission is missing.
        if (config.isHolidayFirst()) {
            if (PermissionUtils.hasReadStoragePermission()) {
                holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label));
            } else {
                holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label) + " (" + getString(R.string.no_permission) + ")");
            }
        } else {
            holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label));
        }

        dayStyleNoneSelector = (SettingDayStyleSelector) view.findViewById(R.id.app_setting_style_none);
        dayStyleSimpleSelector = (SettingDayStyleSelector) view.findViewById(R.id.app_setting_style_simple);
        dayStyleFinalSelector = (SettingDayStyleSelector) view.findViewById(R.id.app_setting_style_final);
        dayStyleNoneSelector.setDayStyle(DayStyle.NORMAL);
        dayStyleSimpleSelector.setDayStyle(DayStyle.SIMPLE);
        dayStyleFinalSelector.setDayStyle(DayStyle.FINAL);
        dayStyleNoneSelector.setOnCheckChangedListener(this);
        dayStyleSimpleSelector.setOnCheckChangedListener(this);
        dayStyleFinalSelector.setOnCheckChangedListener(this);
        dayStyleNoneSelector.setClickCheckOffAble(false);
        dayStyleSimpleSelector.setClickCheckOffAble(false);
        dayStyleFinalSelector.setClickCheckOffAble(false);
        dayStyleNoneSelector.setNoneColor(0xff999999);
        dayStyleSimpleSelector.setNoneColor(0xff999999);
        dayStyleFinalSelector.setNoneColor(0xff999999);
        if (config.getDayStyle() == DayStyle.NORMAL) {
            dayStyleNoneSelector.setCheck(true);
            dayStyleSimpleSelector.setCheck(false);
            dayStyleFinalSelector.setCheck(false);
        } else if (config.getDayStyle() == DayStyle.SIMPLE) {
            dayStyleNoneSelector.setCheck(false);
            dayStyleSimpleSelector.setCheck(true);
            dayStyleFinalSelector.setCheck(false);
        } else if (config.getDayStyle() == DayStyle.FINAL) {
            dayStyleNoneSelector.setCheck(false);
            dayStyleSimpleSelector.setCheck(false);
            dayStyleFinalSelector.setCheck(true);
        }

        sundayStartCheck = (SettingCheckBox) view.findViewById(R.id.app_setting_style_sunday);
        mondayStartCheck = (SettingCheckBox) view.findViewById(R.id.app_setting_style_monday);
        sundayStartCheck.setOnCheckChangedListener(this);
        mondayStartCheck.setOnCheckChangedListener(this);
        sundayStartCheck.setClickCheckOffAble(false);
        mondayStartCheck.setClickCheckOffAble(false);
        sundayStartCheck.setNoneColor(0xff999999);
        mondayStartCheck.setNoneColor(0xff999999);
        sundayStartCheck.setLabel(MonthStyle.START_SUNDAY.getName());
        mondayStartCheck.setLabel(MonthStyle.START_MONDAY.getName());
        if (config.getMonthStyle() == MonthStyle.START_SUNDAY) {
            sundayStartCheck.setCheck(true);
            mondayStartCheck.setCheck(false);
        } else if (config.getMonthStyle() == MonthStyle.START_MONDAY) {
            sundayStartCheck.setCheck(false);
            mondayStartCheck.setCheck(true);
        }

        // Cleared first so a repeated build does not keep selectors from an earlier inflation.
        themeColorSelectors.clear();
        themeColorGroup = view.findViewById(R.id.app_setting_theme_color_group);
        LinearLayout themeColorTopLayout = (LinearLayout) view.findViewById(R.id.app_setting_theme_color_top);
        LinearLayout themeColorBottomLayout = (LinearLayout) view.findViewById(R.id.app_setting_theme_color_bottom);
        themeFollowMonthCheck = (SettingCheckBox) view.findViewById(R.id.app_setting_theme_color_follow_month);
        themeFollowMonthCheck.setOnCheckChangedListener(this);
        themeFollowMonthCheck.setNoneColor(0xff999999);
        themeFollowMonthCheck.setLabel(getString(R.string.fragment_setting_theme_color_label));

        themeFollowHeadImageCheck = (SettingCheckBox) view.findViewById(R.id.app_setting_theme_color_follow_head_image);
        themeFollowHeadImageCheck.setOnCheckChangedListener(this);
        themeFollowHeadImageCheck.setNoneColor(0xff999999);
        themeFollowHeadImageCheck.setLabel(getString(R.string.fragment_setting_theme_color_head_image_label));

        // Following the month hides the color palette and shows the head-image toggle; turning it
        // off does the reverse. onCheckChanged applies the same rule.
        if (config.isThemeColorFollowMonth()) {
            themeFollowMonthCheck.setCheck(true);
            themeColorGroup.setVisibility(View.GONE);
            themeFollowHeadImageCheck.setVisibility(View.VISIBLE);
        } else {
            themeFollowMonthCheck.setCheck(false);
            themeColorGroup.setVisibility(View.VISIBLE);
            themeFollowHeadImageCheck.setVisibility(View.GONE);
        }

        themeFollowHeadImageCheck.setCheck(config.isThemeColorFollowHeadImage());

        // Colors are dealt out in order across the top row and then the bottom row. Example: with
        // 10 colors and 6 selectors per row, the top row gets colors 0–5 and the first four bottom
        // selectors get 6–9; the last two receive no setColor call but are still listed.
        final int themeColorCount = BaseViewGroup.THEME_COLORS.length;
        int colorIndex = 0;
        int count = themeColorTopLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = themeColorTopLayout.getChildAt(i);
            if (child instanceof SettingThemeColorSelector) {
                SettingThemeColorSelector selector = (SettingThemeColorSelector) child;
                selector.setClickCheckOffAble(false);
                selector.setOnCheckChangedListener(this);
                if (colorIndex < themeColorCount) {
                    selector.setColor(BaseViewGroup.THEME_COLORS[colorIndex]);
                    colorIndex++;
                }
                themeColorSelectors.add(selector);
            }
        }
        count = themeColorBottomLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = themeColorBottomLayout.getChildAt(i);
            if (child instanceof SettingThemeColorSelector) {
                SettingThemeColorSelector selector = (SettingThemeColorSelector)child;
                selector.setClickCheckOffAble(false);
                selector.setOnCheckChangedListener(this);
                if (colorIndex < themeColorCount) {
                    selector.setColor(BaseViewGroup.THEME_COLORS[colorIndex]);
                    colorIndex++;
                }
                themeColorSelectors.add(selector);
            }
        }

        // A selector starts checked when its getColor() value equals the current theme color. If two
        // selectors share that value, both start checked.
        int checkColor = BaseViewGroup.getThemeColor(context);
        for (SettingThemeColorSelector selector : themeColorSelectors) {
            selector.setCheck(selector.getColor() == checkColor);
        }

        // Runs after every label has been set; it touches only the descendants, not the inflated
        // root itself.
        setTypefaceRecursively((ViewGroup) view);

        return view;
    }

    View createSoundGroup(ViewGroup container) {

        // Describes the current reminder sound from RemindManager2, marked as selected; it is
        // handed to the click listener together with this fragment.
        NotificationSound notificationSound = new NotificationSound();
        notificationSound.title = RemindManager2.getInstance().getNotificationSoundName();
        notificationSound.path = RemindManager2.getInstance().getNotificationSoundUri();
        notificationSound.selected = true;

        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_group_notification_sound, container, false);
        notificationSoundLabel = (TextView) view.findViewById(R.id.app_setting_notification_sound);
        notificationSoundLabel.setText(notificationSound.title);
        notificationSoundLabel.setOnClickListener(new SettingSoundDialogClickListener(this, notificationSound));

        setTypefaceRecursively((ViewGroup) view);
        return view;
    }

    /**
     * The five alpha boxes form an exclusive set keyed by the values 100, 80, 50, 20 and 0. If the
     * stored alpha is any other value, none of them starts checked.
     */
    View createAppWidgetGroup(ViewGroup container) {
        CalendarConfiguration config = CalendarConfiguration.getInstance();

        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_appwidget, container, false);

        showZhihuHotCheck = (SettingCheckBox) view.findViewById(R.id.app_setting_appwidget_show_zhihu_hot);
        showZhihuHotCheck.setOnCheckChangedListener(this);
        showZhihuHotCheck.setNoneColor(0xff999999);
        showZhihuHotCheck.setLabel(getString(R.string.fragment_setting_show_zhihu_hot_label));
        showZhihuHotCheck.setCheck(config.isShowZhiHuHot());

        alpha100Check = (SettingCheckBox) view.findViewById(R.id.app_setting_appwidget_alpha_100);
        alpha80Check = (SettingCheckBox) view.findViewById(R.id.app_setting_appwidget_alpha_80);
        alpha50Check = (SettingCheckBox) view.findViewById(R.id.app_setting_appwidget_alpha_50);
        alpha20Check = (SettingCheckBox) view.findViewById(R.id.app_setting_appwidget_alpha_20);
        alpha0Check = (SettingCheckBox) view.findViewById(R.id.app_setting_appwidget_alpha_0);

        alpha100Check.setOnCheckChangedListener(this);
        alpha100Check.setClickCheckOffAble(false);
        alpha100Check.setNoneColor(0xff999999);
        alpha100Check.setLabel(getString(R.string.setting_group_appwidget_alpha_100));
        alpha100Check.setCheck(config.getAppwidgetAlpha() == 100);

        alpha80Check.setOnCheckChangedListener(this);
        alpha80Check.setClickCheckOffAble(false);
        alpha80Check.setNoneColor(0xff999999);
        alpha80Check.setLabel(getString(R.string.setting_group_appwidget_alpha_80));
        alpha80Check.setCheck(config.getAppwidgetAlpha() == 80);

        alpha50Check.setOnCheckChangedListener(this);
        alpha50Check.setClickCheckOffAble(false);
        alpha50Check.setNoneColor(0xff999999);
        alpha50Check.setLabel(getString(R.string.setting_group_appwidget_alpha_50));
        alpha50Check.setCheck(config.getAppwidgetAlpha() == 50);

        alpha20Check.setOnCheckChangedListener(this);
        alpha20Check.setClickCheckOffAble(false);
        alpha20Check.setNoneColor(0xff999999);
        alpha20Check.setLabel(getString(R.string.setting_group_appwidget_alpha_20));
        alpha20Check.setCheck(config.getAppwidgetAlpha() == 20);

        alpha0Check.setOnCheckChangedListener(this);
        alpha0Check.setClickCheckOffAble(false);
        alpha0Check.setNoneColor(0xff999999);
        alpha0Check.setLabel(getString(R.string.setting_group_appwidget_alpha_0));
        alpha0Check.setCheck(config.getAppwidgetAlpha() == 0);


        setTypefaceRecursively((ViewGroup) view);
        return view;
    }

    View createOtherGroup(ViewGroup container) {

        CalendarConfiguration config = CalendarConfiguration.getInstance();

        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_group_other, container, false);
        // One toggle bound to isMiuiFullScreen; onCheckChanged writes it back.
        miuiFullScreenCheck = (SettingCheckBox) view.findViewById(R.id.app_setting_other_miui_full_screen);
        miuiFullScreenCheck.setOnCheckChangedListener(this);
        miuiFullScreenCheck.setNoneColor(0xff999999);
        miuiFullScreenCheck.setLabel(getString(R.string.fragment_setting_other_miui_full_screen_label));
        miuiFullScreenCheck.setCheck(config.isMiuiFullScreen());

        setTypefaceRecursively((ViewGroup) view);
        return view;
    }

    View createAboutGroup(ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_group_about, container, false);
        TextView label = (TextView) view.findViewById(R.id.app_setting_about_label);

        // The label becomes "application label·version name" passed through Html.fromHtml; on
        // NameNotFoundException the label keeps its layout text.
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            label.setText(Html.fromHtml(pm.getApplicationLabel(info) + "·" + packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        setTypefaceRecursively((ViewGroup) view);
        return view;
    }

    /**
     * Dispatches by object identity over every bound checkbox. In the radio-style sets, only a
     * check acts, and only when it differs from the stored value, so the setCheck(false) calls
     * made here do not cascade further.
     */
    @Override
    public void onCheckChanged(SettingCheckBox checkBox, boolean isChecked) {
        CalendarConfiguration config = CalendarConfiguration.getInstance();
        if (checkBox == typeSimpleCheck) {
            if (isChecked) {
                if (config.getType() != Type.Simple) {
                    config.setType(Type.Simple);
                    typeFinalCheck.setCheck(false);
                }
            }
        } else if (checkBox == typeFinalCheck) {
            if (isChecked) {
                if (config.getType() != Type.Final) {
                    config.setType(Type.Final);
                    typeSimpleCheck.setCheck(false);
                }
            }
        } else if (checkBox == holidayFirstCheck) {
            // With permission missing, the suffix is shown only when
            // shouldShowRequestPermissionRationale is false. The option itself is stored whether
            // or not permission is granted.
            if (isChecked) {
                if (PermissionUtils.hasReadStoragePermission()) {
                    holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label));
                } else {
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label));
                    } else {
                        holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label) + " (" + getString(R.string.no_permission) + ")");
                    }
                }
            } else {
                holidayFirstCheck.setLabel(getString(R.string.fragment_setting_holiday_first_label));
            }

            config.setHolidayFirst(isChecked);
        } else if (checkBox == sundayStartCheck) {
            if (isChecked) {
                if (config.getMonthStyle() != MonthStyle.START_SUNDAY) {
                    config.setMonthStyle(MonthStyle.START_SUNDAY);
                    mondayStartCheck.setCheck(false);
                }
            }
        } else if (checkBox == mondayStartCheck) {
            if (isChecked) {
                if (config.getMonthStyle() != MonthStyle.START_MONDAY) {
                    config.setMonthStyle(MonthStyle.START_MONDAY);
                    sundayStartCheck.setCheck(false);
                }
            }
        } else if (checkBox == themeFollowMonthCheck) {
            // Before the palette is shown again, each selector is re-marked against
            // ThemeColorManager's current color.
            if (isChecked) {
                themeColorGroup.setVisibility(View.GONE);
                themeFollowHeadImageCheck.setVisibility(View.VISIBLE);
            } else {
                int checkColor = ThemeColorManager.getInstance().getThemeColor();
                for (SettingThemeColorSelector selector : themeColorSelectors) {
                    selector.setCheck(selector.getColor() == checkColor);
                }
                themeColorGroup.setVisibility(View.VISIBLE);
                themeFollowHeadImageCheck.setVisibility(View.GONE);
            }
            config.setThemeColorFollowMonth(isChecked);
        } else if (checkBox == themeFollowHeadImageCheck) {
            config.setThemeColorFollowHeadImage(isChecked);
        } else if (checkBox == showZhihuHotCheck) {
            // The widget refresh is broadcast after the new value is stored: action
            // "AppwidgetReceiver.UpdateAll" with extra SrcAction set to "Force".
            config.setShowZhiHuHot(isChecked);

            Intent intent = new Intent("AppwidgetReceiver.UpdateAll");
            intent.putExtra("SrcAction", "Force");
            showZhihuHotCheck.getContext().sendBroadcast(intent);
        } else if (checkBox == alpha100Check) {
            // Checking one alpha box clears the other four, stores its value and broadcasts a
            // forced widget update. An uncheck event does nothing.
            if (isChecked) {
                alpha80Check.setCheck(false);
                alpha50Check.setCheck(false);
                alpha20Check.setCheck(false);
                alpha0Check.setCheck(false);

                config.setAppwidgetAlpha(100);

                Intent intent = new Intent("AppwidgetReceiver.UpdateAll");
                intent.putExtra("SrcAction", "Force");
                showZhihuHotCheck.getContext().sendBroadcast(intent);
            }
        } else if (checkBox == alpha80Check) {
            if (isChecked) {
                alpha100Check.setCheck(false);
                alpha50Check.setCheck(false);
                alpha20Check.setCheck(false);
                alpha0Check.setCheck(false);
                config.setAppwidgetAlpha(80);

                Intent intent = new Intent("AppwidgetReceiver.UpdateAll");
                intent.putExtra("SrcAction", "Force");
                showZhihuHotCheck.getContext().sendBroadcast(intent);
            }
        } else if (checkBox == alpha50Check) {
            if (isChecked) {
                alpha80Check.setCheck(false);
                alpha100Check.setCheck(false);
                alpha20Check.setCheck(false);
                alpha0Check.setCheck(false);
                config.setAppwidgetAlpha(50);

                Intent intent = new Intent("AppwidgetReceiver.UpdateAll");
                intent.putExtra("SrcAction", "Force");
                showZhihuHotCheck.getContext().sendBroadcast(intent);
            }
        } else if (checkBox == alpha20Check) {
            if (isChecked) {
                alpha80Check.setCheck(false);
                alpha50Check.setCheck(false);
                alpha100Check.setCheck(false);
                alpha0Check.setCheck(false);
                config.setAppwidgetAlpha(20);

                Intent intent = new Intent("AppwidgetReceiver.UpdateAll");
                intent.putExtra("SrcAction", "Force");
                showZhihuHotCheck.getContext().sendBroadcast(intent);
            }
        } else if (checkBox == alpha0Check) {
            if (isChecked) {
                alpha80Check.setCheck(false);
                alpha50Check.setCheck(false);
                alpha20Check.setCheck(false);
                alpha100Check.setCheck(false);
                config.setAppwidgetAlpha(0);

                Intent intent = new Intent("AppwidgetReceiver.UpdateAll");
                intent.putExtra("SrcAction", "Force");
                showZhihuHotCheck.getContext().sendBroadcast(intent);
            }
        } else if (checkBox == miuiFullScreenCheck) {
            config.setMiuiFullScreen(isChecked);
        }
    }

    @Override
    public void onDayStyleChanged(SettingDayStyleSelector selector, boolean isChecked) {
        CalendarConfiguration config = CalendarConfiguration.getInstance();
        if (selector == dayStyleNoneSelector) {
            if (isChecked) {
                if (config.getDayStyle() != DayStyle.NORMAL) {
                    config.setDayStyle(DayStyle.NORMAL);
                    dayStyleSimpleSelector.setCheck(false);
                    dayStyleFinalSelector.setCheck(false);
                }
            }
        } else if (selector == dayStyleSimpleSelector) {
            if (isChecked) {
                if (config.getDayStyle() != DayStyle.SIMPLE) {
                    config.setDayStyle(DayStyle.SIMPLE);
                    dayStyleNoneSelector.setCheck(false);
                    dayStyleFinalSelector.setCheck(false);
                }
            }
        } else if (selector == dayStyleFinalSelector) {
            if (isChecked) {
                if (config.getDayStyle() != DayStyle.FINAL) {
                    config.setDayStyle(DayStyle.FINAL);
                    dayStyleNoneSelector.setCheck(false);
                    dayStyleSimpleSelector.setCheck(false);
                }
            }
        }
    }

    @Override
    public void onThemeColorChanged(SettingThemeColorSelector selector, boolean isChecked) {
        // Only a check acts: it stores the color, applies it through
        // BaseViewGroup.applyThemeColor, and clears every other selector in themeColorSelectors.
        if (isChecked) {
            ThemeColorManager.getInstance().setThemeColor(selector.getColor());
            BaseViewGroup.applyThemeColor(selector.getColor(), true);

            for (SettingThemeColorSelector colorSelector : themeColorSelectors) {
                if (colorSelector != selector) {
                    colorSelector.setCheck(false);
                }
            }
        }
    }

    @Override
    public void onValueChanged(SettingSeekBar seekBar, float process) {
        // The seek value is saved unchanged; createBackgroundDrawable scales it whenever the
        // background is rebuilt.
        CalendarConfiguration config = CalendarConfiguration.getInstance();
        config.setCardRadius(process);
    }

    private Drawable createBackgroundDrawable() {
        // Example: a stored radius of 1.5 at density 3 gives dpToPx(8) = 24, so the corner radius
        // is 36px.
        float radius = CalendarConfiguration.getInstance().getCardRadius() * dpToPx(8);
        return DrawableFactory.createDefaultBackground(context, radius);
    }

    // Applies the shared typeface to every descendant that exposes setTypeface(Typeface).
    private void setTypefaceRecursively(ViewGroup viewGroup) {
        // getMethod finds any public setTypeface(Typeface), including inherited ones. Views
        // without it throw NoSuchMethodException, which is swallowed, and recursion into child
        // groups continues either way.
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                try {
                    Method setTypeface = child.getClass().getMethod("setTypeface", Typeface.class);
                    if (setTypeface != null) {
                        setTypeface.invoke(child, BaseViewGroup.getDefaultTypeface());
                    }
                } catch (Exception ignore) {
                }
                if (child instanceof ViewGroup) {
                    setTypefaceRecursively((ViewGroup) child);
                }
            }
        }
    }
}
