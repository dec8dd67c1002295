/*
 * Dialog for entering a birthday on a given date. It shows the Gregorian date, the weekday and,
 * when conversion succeeds, the lunar date. On confirm, the text becomes a title and content, and
 * one Remind is added through RemindManager2 for each checked switch. The switches are kept so
 * that at least one is checked. Theme colors are applied at construction and again whenever
 * ThemeColorThief reports a change.
 */
package com.garmevel.calendar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.ColorChangeListener;
import com.garmevel.core.DrawableFactory;
import com.garmevel.core.ThemeColorThief;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * 添加新的生日提醒
 */
public class NewBirthdayDialog extends Dialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ColorChangeListener {
    /**
     * The date as stored by setDate, with month zero-based as Calendar expects; onClick uses the
     * same fields for the Remind time.
     */
    private int year;
    private int month;
    private int day;
    private EditText inputEdit;
    private CheckBox birthdaySwitch;
    private CheckBox secondBirthdaySwitch;

    /**
     * 设置日期信息
     */
    private void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

        // Builds midnight of the chosen date. For example, the constructor receives 5 for May,
        // stores 4, and Calendar reads 4 as May.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(this.year, this.month, this.day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // 显示 公历信息
        TextView subTitleText = (TextView) findViewById(Id.sub_title);
        // Lunar conversion may throw; the fallback shows only the Gregorian date and weekday.
        try {
            // 显示 农历信息
            LunarDate lunarDate = new LunarDate(calendar.getTime());
            String monthString = lunarDate.getLunarMonth();
            String dayString = lunarDate.getLunarDay();

            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives index 0 to 6 for
            // getWeekName.
            subTitleText.setText(Html.fromHtml(DateTextUtil
                    .getDateText(this.year, this.month, this.day)
                    + " "
                    + DateTextUtil.getWeekName(calendar.get(Calendar.DAY_OF_WEEK) - 1)
                    + " ("
                    + monthString
                    + "月" + dayString + ")"));
        } catch (Exception e) {
            subTitleText.setText(Html.fromHtml(DateTextUtil
                    .getDateText(this.year, this.month, this.day)
                    + " "
                    + DateTextUtil.getWeekName(calendar.get(Calendar.DAY_OF_WEEK) - 1)));
        }
    }

    /**
     * The month argument is one-based and is converted when setDate is called at the end.
     */
    public NewBirthdayDialog(Context context, int year, int month, int day) {
        super(context, StyleIds.Dialog_NewRemind);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutIds.dialog_new_birthday, null);
        // The typeface is applied before the color thief is added, so only the inflated views are
        // visited.
        applyTypefaceRecursively((ViewGroup) contentView);
        ThemeColorThief colorThief = new ThemeColorThief(context);
        colorThief.setOnThemeColorChangedListener(this);
        ((ViewGroup) contentView).addView(colorThief);
        this.setContentView(contentView);

        // android 自定义 Dialog 宽度
        RelativeLayout root = (RelativeLayout) findViewById(Id.root);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the shorter screen side minus a 20 dp margin on each side, and the height
        // is three quarters of that. For example, 1080x1920 with a 60 px margin gives 960x720.
        int min = Math.min(dm.widthPixels, dm.heightPixels);

        int width = min - DrawableFactory.dpToPx(context, 20.0F) * 2;
        int height = 3 * width / 4;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        root.setLayoutParams(params);

        inputEdit = (EditText) findViewById(Id.input);
        inputEdit.setHint(Html.fromHtml("输入生日内容<br />" +
                "换行后，第一行为寿星名字，其余为备注"));

        birthdaySwitch = (CheckBox) findViewById(Id.birthday_switch);
        birthdaySwitch.setOnCheckedChangeListener(this);
        // Both switches start checked; the listener reacts only to unchecking, so this triggers
        // nothing.
        birthdaySwitch.setChecked(true);

        secondBirthdaySwitch = (CheckBox) findViewById(Id.birthday1_switch);
        secondBirthdaySwitch.setOnCheckedChangeListener(this);
        secondBirthdaySwitch.setChecked(true);

        View confirmButton = findViewById(Id.complete);
        confirmButton.setOnClickListener(this);

        // Must come after both switches are found, because applyTheme uses their fields.
        applyTheme();

        setDate(year, month - 1, day);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        if (btnId == Id.complete) {
            EditText editText = (EditText) findViewById(Id.input);
            String text = editText.getText().toString();
            // Empty input shows a toast and keeps the dialog open.
            if (!TextUtils.isEmpty(text)) {
                String title;
                String content = "";

                // With several lines, the first line is the title and the rest is the content; the
                // + 1 skips the newline. For example, "Tom\nlikes cake" gives "Tom" and "likes
                // cake". A trailing newline alone yields one piece, so "Tom\n" goes to the
                // single-line branch.
                String[] texts = text.split("\n");
                if (texts.length > 1) {
                    title = texts[0];
                    content = text.substring(title.length() + 1);
                } else {
                    int length = text.length();
                    // A single line longer than 8 characters is split at 8. For example,
                    // "HappyBirthdayTom" gives title "HappyBir" and content "thdayTom".
                    if (length > 8) {
                        title = text.substring(0, 8);
                        content = text.substring(8);
                    } else {
                        title = text;
                    }
                }

                Calendar endTime = Calendar.getInstance();
                // Only the date fields are set, so the time of day stays at the current time.
                endTime.set(year, month, day);

                RemindManager2 remindManager2 = RemindManager2.getInstance();
                // Both reminds share the time, title and content and differ only in type.
                if (birthdaySwitch.isChecked()) {
                    Remind remind = new Remind();
                    remind.type = Remind.REMIND_LUNAR;
                    remind.setTime(endTime.getTime().getTime());
                    remind.title = title;
                    remind.content = content;
                    remindManager2.addRemind(remind);
                }

                if (secondBirthdaySwitch.isChecked()) {
                    Remind remind = new Remind();
                    remind.type = Remind.REMIND_LUNAR_YEAR;
                    remind.setTime(endTime.getTime().getTime());
                    remind.title = title;
                    remind.content = content;
                    remindManager2.addRemind(remind);
                }

                cancel();
            } else {
                Toast toast = Toast.makeText(getContext(),
                        getContext().getString(StringResourceIds.dialog_new_remind_null_tip),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, DrawableFactory.dpToPx(getContext(), 180.0F));
                toast.show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
        // 两个开关至少保留一个选中
        if (compoundButton == birthdaySwitch) {
            if (!check) {
                secondBirthdaySwitch.setChecked(true);
            }
        } else if (compoundButton == secondBirthdaySwitch) {
            if (!check) {
                birthdaySwitch.setChecked(true);
            }
        }
    }

    @Override
    public void onThemeColorChanged(int themeColor) {
        applyTheme();
    }

    private void applyTheme() {
        // Reads the current theme color on every call, so it works both at construction and on
        // later changes.
        int themeColor = BaseViewGroup.getThemeColor(getContext());
        FrameLayout titleLine = (FrameLayout) findViewById(Id.title_line);
        // The layout must provide a NewRemindCompleteButton with this id, or the cast fails.
        NewRemindCompleteButton completeButton = (NewRemindCompleteButton) findViewById(Id.complete);

        titleLine.setBackgroundColor(themeColor);
        completeButton.setColor(themeColor);

        birthdaySwitch.setButtonDrawable(DrawableFactory
                .createCheckDrawable(getContext(), themeColor));
        birthdaySwitch.setTextColor(themeColor);

        secondBirthdaySwitch.setButtonDrawable(DrawableFactory
                .createCheckDrawable(getContext(), themeColor));
        secondBirthdaySwitch.setTextColor(themeColor);
    }

    /**
     * Gives every descendant with a public setTypeface(Typeface) method the default typeface,
     * recursing through nested groups.
     */
    private void applyTypefaceRecursively(ViewGroup root) {
        if (root == null) {
            return;
        }
        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            View child = root.getChildAt(i);
            try {
                Class<?> classType = child.getClass();
                Method method = classType.getMethod("setTypeface", Typeface.class);
                if (method != null) {
                    method.invoke(child, BaseViewGroup.getDefaultTypeface());
                }
            } catch (Exception e) {
                // 没有 setTypeface 方法的 View 直接跳过
            }

            if (child instanceof ViewGroup) {
                applyTypefaceRecursively((ViewGroup) child);
            }
        }
    }
}
