/*
 * Edits one calendar note or timed reminder: its text, and with the switch on, its hour and
 * minute. The constructor builds the themed view and stores the remind's date as year, zero-based
 * month and day. setDate then picks the mode: past dates become plain notes with the switch
 * hidden, and other dates follow the remind's type. onClick turns the text, stored date and
 * optional picker time into a new remind whose type follows the switch. RemindManager2 replaces
 * the old remind only when the serialized forms differ.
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

/**
 * 编辑提醒事项Dialog
 * 
 */
public class RemindEditDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ColorChangeListener {

	private Remind remind;

	private int year, month, day;
	private EditText inputEdit;
	private Runnable onComplete;
	private TextView remindTip;
	private TimePicker timePicker;
	/**
	 * Checked means a timed reminder saved as REMIND_CALENDAR_WITHOUT_REPEAT; unchecked means a
	 * note saved as REMIND_CALENDAR.
	 */
	private CheckBox remindSwitch;

	public RemindEditDialog(final Context context, Remind remind, Runnable onComplete) {

		super(context, StyleIds.Dialog_NewRemind);
		this.remind = remind;
		this.onComplete = onComplete;

		View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_edit_remind, null);
		applyTypeface((ViewGroup) view);
		ThemeColorThief colorThief = new ThemeColorThief(context);
		colorThief.setOnThemeColorChangedListener(this);
		((ViewGroup) view).addView(colorThief);
		setContentView(view);

		// 给root区域设定宽度和高度
		RelativeLayout rootLayout = (RelativeLayout) findViewById(Id.root);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) - DrawableFactory.dpToPx(context, 20) * 2;
		int height = width * 3 / 4;
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

		inputEdit = (EditText) findViewById(Id.input);
		inputEdit.setText(this.remind.title + "\n" + this.remind.content);

		remindTip = (TextView) findViewById(Id.remind_tip);
		timePicker = (TimePicker) findViewById(Id.remind_time_picker);
		remindSwitch = (CheckBox) findViewById(Id.remind_switch);
		// The listener is set before setChecked, so if that call changes the state,
		// onCheckedChanged already updates the hint, title and picker.
		remindSwitch.setOnCheckedChangeListener(this);
		remindSwitch.setChecked(this.remind.type != Remind.REMIND_CALENDAR);

		findViewById(Id.complete).setOnClickListener(this);

		// updateColors also colors the switch, tip and picker, so it must run after those three
		// fields are found.
		updateColors();

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.remind.getTime());
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);

		setDate(year, month - 1, day);
		
		// This is set last because turning the switch on runs onCheckedChanged, which puts now
		// plus five minutes in the picker. This restores the remind's own time, written unpadded,
		// such as "9:5".
		timePicker.setTime(c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
	}

	@Override
	public void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == Id.complete) {
			String text = ((EditText) findViewById(Id.input)).getText().toString();
			if (!TextUtils.isEmpty(text)) {
				String title = "";
				String content = "";
				// split drops trailing empty strings, so "Title\nbody" takes two fields while
				// "Title\n" falls to the one-line branch.
				String[] split = text.split("\n");
				if (split.length > 1) {
					title = split[0];
					// content keeps everything after the first newline, later newlines included:
					// "Call\nat noon\nroom 2" gives title "Call" and content "at noon\nroom 2".
					content = text.substring(title.length() + 1);
				} else {
					// Newlines left here trail the one line, as in an unchanged "title\n", and
					// belong to no field.
					text = text.replace("\n", "");
					// One-line text over 8 characters is cut: "ABCDEFGHIJ" gives title "ABCDEFGH"
					// and content "IJ".
					if (text.length() <= 8) {
						title = text;
					} else {
						title = text.substring(0, 8);
						content = text.substring(8);
					}
				}

				Calendar c = Calendar.getInstance();
				// month is zero-based here. With the switch off, the time of day stays the note's
				// own.
				c.setTimeInMillis(this.remind.getTime());
				c.set(year, month, day);

				if (remindSwitch.isChecked()) {
					// The picker time is read as hour:minute, so "08:30" sets 8 and 30; seconds
					// and milliseconds are zeroed.
					String[] times = timePicker.getTime().split(":");
					int hour = Integer.valueOf(times[0]);
					int minute = Integer.valueOf(times[1]);
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minute);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
				}
				
				// 初始化提醒事项，设置时间，值，内容
				Remind remind = new Remind();
				// The new type comes only from the switch, not from the stored type, so saving can
				// turn a note into a reminder or back.
				remind.type = remindSwitch.isChecked() ? Remind.REMIND_CALENDAR_WITHOUT_REPEAT : Remind.REMIND_CALENDAR;
				remind.setTime(c.getTime().getTime());
				remind.title = title;
				remind.content = content;

				// Equal serialized forms skip the update and onComplete, but the dialog still
				// closes.
				if (!remind.serialize().equals(this.remind.serialize())) {
					RemindManager2.getInstance().updateRemind(this.remind, remind);
					if (onComplete != null) {
						onComplete.run();
					}
				}

				cancel();
			} else {
				Toast toast = Toast.makeText(getContext(), getContext().getString(StringResourceIds.dialog_new_remind_null_tip), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DrawableFactory.dpToPx(getContext(), 180));
				toast.show();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			inputEdit.setHint(Html.fromHtml("输入提醒内容<br />换行后，第一行为标题，其余为内容"));
			((TextView) findViewById(Id.title)).setText(StringResourceIds.dialog_edit_remind_title);

			Calendar c = Calendar.getInstance();
			// Turning the switch on proposes a time five minutes from now, so at 14:58 the picker
			// shows 15:03.
			c.add(Calendar.MINUTE, 5);
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");

			timePicker.setVisibility(View.VISIBLE);
			timePicker.setTime(df.format(c.getTime()));

			((TextView) findViewById(Id.remind_tip)).setText(getContext().getString(StringResourceIds.dialog_new_remind_open));
		} else {
			// When the switch is turned off, the title still depends on the remind's stored type,
			// not on the switch.
			inputEdit.setHint(Html.fromHtml("输入记事内容<br />换行后，第一行为标题，其余为内容"));
			((TextView) findViewById(Id.title)).setText(remind.type == Remind.REMIND_CALENDAR ? StringResourceIds.dialog_edit_remind_title1
					: StringResourceIds.dialog_edit_remind_title);
			timePicker.setVisibility(View.GONE);
			((TextView) findViewById(Id.remind_tip)).setText(getContext().getString(StringResourceIds.dialog_new_remind_close));
		}
	}

	@Override
	public void onThemeColorChanged(int color) {

		updateColors();
	}

	private void updateColors() {
		int themeColor = BaseViewGroup.getThemeColor(getContext());

		FrameLayout titleline = (FrameLayout) findViewById(Id.title_line);
		NewRemindCompleteButton complete = (NewRemindCompleteButton) findViewById(Id.complete);
		titleline.setBackgroundColor(themeColor);

		complete.setColor(themeColor);
		remindSwitch.setButtonDrawable(DrawableFactory.createCheckDrawable(getContext(), themeColor));
		remindSwitch.setTextColor(themeColor);
		remindTip.setTextColor(themeColor);

		timePicker.setTextColor(themeColor);

	}

	private void applyTypeface(ViewGroup parent) {

		if (parent == null) {
			return;
		}

		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			// Walks every descendant depth first. A view class without a public
			// setTypeface(Typeface) makes getMethod throw; that is caught, and the view's children
			// are still visited.
			View view = parent.getChildAt(i);

			try {
				Method m = view.getClass().getMethod("setTypeface", Typeface.class);
				if (m != null) {
					m.invoke(view, BaseViewGroup.getDefaultTypeface());
				}
			} catch (Exception e) {
			}

			if (view instanceof ViewGroup) {
				applyTypeface((ViewGroup) view);
			}
		}
	}

	private void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;

		Calendar c = Calendar.getInstance();
		c.set(this.year, this.month, this.day, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);

		final TextView subTitle = (TextView) findViewById(Id.sub_title);
		try {
			LunarDate lunarDate = new LunarDate(c.getTime());
			String monthStr = lunarDate.getMonthText();
			String dayStr = lunarDate.getDayText();
			// The subtitle gives the date, then the weekday with DAY_OF_WEEK minus one (0 for
			// Sunday), then the lunar month and day in parentheses.
			subTitle.setText(Html.fromHtml(DateTextUtil.getDateText(this.year, this.month, this.day) + " "
					+ DateTextUtil.getWeekName(c.get(Calendar.DAY_OF_WEEK) - 1) + " (" + monthStr + "月" + dayStr + ")"));

		} catch (Exception e) {
			// If the lunar conversion throws, only the date and weekday are shown.
			subTitle.setText(Html.fromHtml(
					DateTextUtil.getDateText(this.year, this.month, this.day) + " " + DateTextUtil.getWeekName(c.get(Calendar.DAY_OF_WEEK) - 1)));
		}
		
		
		TextView title = (TextView) findViewById(Id.title);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Both times are at midnight, so any earlier date gives a negative difference. Yesterday
		// gives minus 86400000 when no clock change falls between; today gives 0 and counts as not
		// past.
		long timeDiff = c.getTime().getTime() - today.getTime().getTime();

		// Past dates are edited as notes. The tip, picker and switch are hidden and the switch is
		// unchecked, so onClick saves REMIND_CALENDAR.
		if (timeDiff < 0) {
			inputEdit.setHint(Html.fromHtml("输入记事内容<br />换行后，第一行为标题，其余为内容"));
			title.setText(remind.type == Remind.REMIND_CALENDAR ? StringResourceIds.dialog_edit_remind_title1
					: StringResourceIds.dialog_edit_remind_title);
			remindTip.setVisibility(View.GONE);
			timePicker.setVisibility(View.GONE);
			remindSwitch.setVisibility(View.GONE);
			remindSwitch.setChecked(false);
		} else if (remind.type == Remind.REMIND_CALENDAR) {
			// A note dated today or later shows the closed tip and hides the picker, leaving the
			// switch's visibility as it is.
			inputEdit.setHint(Html.fromHtml("输入记事内容<br />换行后，第一行为标题，其余为内容"));
			title.setText(StringResourceIds.dialog_edit_remind_title1);
			remindTip.setText(getContext().getString(StringResourceIds.dialog_new_remind_close));
			remindTip.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.GONE);
		} else {
			// Any other type dated today or later is shown as a reminder, with the switch checked
			// and the picker visible.
			inputEdit.setHint(Html.fromHtml("输入提醒内容<br />换行后，第一行为标题，其余为内容"));
			title.setText(StringResourceIds.dialog_edit_remind_title);
			remindTip.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.VISIBLE);
			remindSwitch.setVisibility(View.VISIBLE);
			remindSwitch.setChecked(true);
			remindSwitch.setVisibility(View.VISIBLE);
		}

	}
}
