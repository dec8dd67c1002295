/*
 * Shows a dialog for writing a note or timed reminder for one date and stores it through
 * RemindManager2 when the complete button is pressed. The constructor inflates and sizes the
 * layout, wires the checkbox and button to this object, then calls setDate. setDate compares the
 * date with today's midnight to decide whether reminder controls appear at all. The checkbox
 * chooses between note and timed reminder, both in the hint and title and in the stored Remind
 * type. A ThemeColorThief child view calls back into applyThemeColor when the theme colour
 * changes.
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
import com.garmevel.core.TimePicker;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewRemindDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ColorChangeListener {

	private EditText input;

	private CheckBox remindSwitch;

	private TextView remindTip;

	private TimePicker timePicker;

	/**
	 * Holds the date with a 0-based month, as Calendar expects; setDate writes it and onClick
	 * reads it to build the stored time.
	 */
	private int year, month, day;

	public NewRemindDialog(Context context, int year, int month, int day) {
		super(context, StyleIds.Dialog_NewRemind);
		View root = LayoutInflater.from(context).inflate(LayoutIds.dialog_new_remind, null);
		// Runs before the ThemeColorThief is added, so only the inflated views are visited.
		applyTypeface((ViewGroup) root);
		ThemeColorThief colorThief = new ThemeColorThief(context);
		colorThief.setOnThemeColorChangedListener(this);
		((ViewGroup) root).addView(colorThief);
		setContentView(root);

		RelativeLayout rootLayout = (RelativeLayout) findViewById(Id.root);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The smaller screen side is used so the dialog fits in either orientation. On a 1080x1920
		// screen, if dpToPx(20) returns 60, width is 1080 - 120 = 960 and height is 960 * 3 / 4 =
		// 720.
		int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		int width = min - DrawableFactory.dpToPx(context, 20.0F) * 2;
		int height = width * 3 / 4;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		rootLayout.setLayoutParams(layoutParams);

		input = (EditText) findViewById(Id.input);
		remindTip = (TextView) findViewById(Id.remind_tip);
		timePicker = (TimePicker) findViewById(Id.remind_time_picker);
		remindSwitch = (CheckBox) findViewById(Id.remind_switch);
		// The listener is registered before setChecked(true), so if the box starts unchecked,
		// onCheckedChanged runs and fills the picker with now plus five minutes.
		remindSwitch.setOnCheckedChangeListener(this);
		remindSwitch.setChecked(true);
		findViewById(Id.complete).setOnClickListener(this);

		// Must follow the findViewById assignments above, because applyThemeColor dereferences
		// remindSwitch, remindTip and timePicker.
		applyThemeColor();
		// the given month is 1-based, Calendar months are 0-based
		setDate(year, month - 1, day);
	}

	private void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;

		Calendar cal = Calendar.getInstance();
		// Truncates the chosen date to midnight so the later comparison with today works on whole
		// days.
		cal.set(this.year, this.month, this.day, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		TextView subTitleText = (TextView) findViewById(Id.sub_title);
		// If LunarDate throws for this date, the catch branch shows the same text without the
		// lunar part.
		try {
			LunarDate lunarDate = new LunarDate(cal.getTime());
			String monthStr = lunarDate.getLunarMonth();
			String dayStr = lunarDate.getLunarDay();
			// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting one gives the 0 to 6 index passed
			// to getWeekName.
			subTitleText.setText(Html.fromHtml(DateTextUtil.getDateText(this.year, this.month, this.day) + " "
					+ DateTextUtil.getWeekName(cal.get(Calendar.DAY_OF_WEEK) - 1) + " (" + monthStr + "\u6708" + dayStr + ")"));
		} catch (Exception e) {
			subTitleText.setText(Html.fromHtml(DateTextUtil.getDateText(this.year, this.month, this.day) + " "
					+ DateTextUtil.getWeekName(cal.get(Calendar.DAY_OF_WEEK) - 1)));
		}

		TextView titleText = (TextView) findViewById(Id.title);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// past days only allow notes, no reminders
		if ((cal.getTime().getTime() - today.getTime().getTime()) < 0) {
			input.setHint(Html.fromHtml("\u8f93\u5165\u8bb0\u4e8b\u5185\u5bb9<br />\u6362\u884c\u540e\uff0c\u7b2c\u4e00\u884c\u4e3a\u6807\u9898\uff0c\u5176\u4f59\u4e3a\u5185\u5bb9"));
			titleText.setText(StringResourceIds.dialog_new_remind_title1);
			remindTip.setVisibility(View.GONE);
			timePicker.setVisibility(View.GONE);
			remindSwitch.setVisibility(View.GONE);
			remindSwitch.setChecked(false);
		} else {
			input.setHint(Html.fromHtml("\u8f93\u5165\u63d0\u9192\u5185\u5bb9<br />\u6362\u884c\u540e\uff0c\u7b2c\u4e00\u884c\u4e3a\u6807\u9898\uff0c\u5176\u4f59\u4e3a\u5185\u5bb9"));
			titleText.setText(StringResourceIds.dialog_new_remind_title);
			remindTip.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.VISIBLE);
			remindSwitch.setVisibility(View.VISIBLE);
			// When the box is already checked from the constructor, this call does not fire
			// onCheckedChanged again, so the picker keeps its earlier time.
			remindSwitch.setChecked(true);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case Id.complete:
			String content = ((EditText) findViewById(Id.input)).getText().toString();
			if (!TextUtils.isEmpty(content)) {

				// first line is the title; a single line is cut after 8 characters
				String title = "", body = "";
				// split drops trailing empty strings, so "abc\n" gives one element and is treated
				// as a single line of four characters. "\nabc" gives an empty title and the body
				// "abc".
				String contents[] = content.split("\n");
				if (contents.length > 1) {
					title = contents[0];
					// Takes everything after the first newline and keeps any later newlines:
					// "Lunch\nat noon\nbring" gives title "Lunch" and body "at noon\nbring".
					body = content.substring(title.length() + 1);
				} else {
					if (content.length() <= 8) {
						title = content;
					} else {
						// "Dentist appointment" becomes title "Dentist " (eight characters,
						// trailing space included) and body "appointment".
						title = content.substring(0, 8);
						body = content.substring(8);
					}
				}

				Calendar time = Calendar.getInstance();
				// Only year, month and day are set, so a note without a reminder keeps the hour,
				// minute and second at which it was saved.
				time.set(this.year, this.month, this.day);

				if (remindSwitch.isChecked()) {
					// Relies on getTime returning "HH:mm"; a string without a colon or with
					// non-digits makes the parsing below throw.
					String date[] = timePicker.getTime().split(":");
					int hour = Integer.valueOf(date[0]);
					int minute = Integer.valueOf(date[1]);
					time.set(Calendar.HOUR_OF_DAY, hour);
					time.set(Calendar.MINUTE, minute);
					time.set(Calendar.SECOND, 0);
					time.set(Calendar.MILLISECOND, 0);
				}

				Remind remind = new Remind();
				// A checked switch stores REMIND_CALENDAR_WITHOUT_REPEAT with the picked time, and
				// an unchecked one stores REMIND_CALENDAR.
				remind.type = remindSwitch.isChecked() ? Remind.REMIND_CALENDAR_WITHOUT_REPEAT : Remind.REMIND_CALENDAR;
				remind.setTime(time.getTime().getTime());
				remind.title = title;
				remind.content = body;

				RemindManager2.getInstance().addRemind(remind);
				cancel();
			} else {
				Toast toast = Toast.makeText(getContext(), getContext().getString(StringResourceIds.dialog_new_remind_null_tip), Toast.LENGTH_SHORT);
				// Shows the empty-input tip 180dp below the top edge, centred horizontally.
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DrawableFactory.dpToPx(getContext(), 180.0F));
				toast.show();
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			input.setHint(Html.fromHtml("\u8f93\u5165\u63d0\u9192\u5185\u5bb9<br />\u6362\u884c\u540e\uff0c\u7b2c\u4e00\u884c\u4e3a\u6807\u9898\uff0c\u5176\u4f59\u4e3a\u5185\u5bb9"));
			((TextView) findViewById(Id.title)).setText(StringResourceIds.dialog_new_remind_title);

			Calendar cal = Calendar.getInstance();
			// The default is now plus five minutes, formatted to HH:mm; at 23:58 the picker shows
			// 00:03 while the stored date stays the dialog's date.
			cal.add(Calendar.MINUTE, 5);
			SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
			timePicker.setVisibility(View.VISIBLE);
			timePicker.setTime(hhmm.format(cal.getTime()));
			((TextView) findViewById(Id.remind_tip)).setText(getContext().getString(StringResourceIds.dialog_new_remind_open));
		} else {
			input.setHint(Html.fromHtml("\u8f93\u5165\u8bb0\u4e8b\u5185\u5bb9<br />\u6362\u884c\u540e\uff0c\u7b2c\u4e00\u884c\u4e3a\u6807\u9898\uff0c\u5176\u4f59\u4e3a\u5185\u5bb9"));
			((TextView) findViewById(Id.title)).setText(StringResourceIds.dialog_new_remind_title1);
			timePicker.setVisibility(View.GONE);
			((TextView) findViewById(Id.remind_tip)).setText(getContext().getString(StringResourceIds.dialog_new_remind_close));
		}
	}

	@Override
	public void onThemeColorChanged(int color) {
		applyThemeColor();
	}

	private void applyThemeColor() {
		// Reads the current theme colour itself, so it gives the same result whether called from
		// the constructor or from onThemeColorChanged.
		int themeColor = BaseViewGroup.getThemeColor(getContext());

		FrameLayout line = (FrameLayout) findViewById(Id.title_line);
		NewRemindCompleteButton btn = (NewRemindCompleteButton) findViewById(Id.complete);
		line.setBackgroundColor(themeColor);
		btn.setColor(themeColor);

		remindSwitch.setButtonDrawable(DrawableFactory.createCheckDrawable(getContext(), themeColor));
		remindSwitch.setTextColor(themeColor);
		remindTip.setTextColor(themeColor);
		timePicker.setTextColor(themeColor);
	}

	// sets the default typeface on every child view that has a setTypeface(Typeface) method
	private void applyTypeface(ViewGroup vg) {
		if (vg != null) {
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = vg.getChildAt(i);
				try {
					// getMethod also finds inherited public methods. Views without
					// setTypeface(Typeface) throw NoSuchMethodException, which is caught so the
					// loop and the recursion carry on.
					Method setTypeface = v.getClass().getMethod("setTypeface", Typeface.class);
					if (setTypeface != null) {
						setTypeface.invoke(v, BaseViewGroup.getDefaultTypeface());
					}
				} catch (Exception e) {
				}
				// Recursion goes as deep as the layout nesting, reaching views inside nested
				// groups.
				if (v instanceof ViewGroup)
					applyTypeface((ViewGroup) v);
			}
		}
	}
}
