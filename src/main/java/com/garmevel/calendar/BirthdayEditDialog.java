/*
 * Edits the text of one birthday remind in a themed dialog. The constructor builds the view, fills
 * the input with the remind's title and content, and keeps its date as year, zero-based month and
 * day. onClick splits the text into a title and content and builds a new remind with the same type
 * and date. RemindManager2 replaces the old remind only when the serialized forms differ. A
 * ThemeColorThief child view calls onThemeColorChanged, so the title bar and complete button
 * follow the theme color.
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

public class BirthdayEditDialog extends Dialog implements View.OnClickListener, ColorChangeListener {

	private Remind remind;

	private int year, month, day;
	private EditText inputEdit;
	private Runnable onComplete;

	public BirthdayEditDialog(final Context context, Remind remind, Runnable onComplete) {

		super(context, StyleIds.Dialog_NewRemind);
		this.remind = remind;
		this.onComplete = onComplete;

		View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_edit_birthday, null);
		applyTypeface((ViewGroup) view);
		ThemeColorThief colorThief = new ThemeColorThief(context);
		colorThief.setOnThemeColorChangedListener(this);
		((ViewGroup) view).addView(colorThief);
		setContentView(view);

		//给root区域设定宽度和高度
		RelativeLayout rootLayout = (RelativeLayout) findViewById(Id.root);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The dialog is the shorter screen side less 20dp on each side, at 4:3. If 20dp is 60
		// pixels, a 1080-pixel side gives 960 by 720.
		int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) - DrawableFactory.dpToPx(context, 20) * 2;
		int height = width * 3 / 4;
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

		inputEdit = (EditText) findViewById(Id.input);
		inputEdit.setHint(Html.fromHtml("输入生日内容<br />换行后，第一行为寿星名字，其余为备注"));
		inputEdit.setText(this.remind.title + "\n" + this.remind.content);

		findViewById(Id.complete).setOnClickListener(this);

		updateColors();

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(remind.getTime());
		year = c.get(Calendar.YEAR);
		// month is made one-based here and lowered again in the setDate call, which leaves the
		// field zero-based: a March date reads 2, becomes 3, and is stored as 2.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		
		setDate(year, month - 1, day);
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
				// split drops trailing empty strings, so "Name\nnote" takes the two-field branch
				// while "Name\n" takes the one-line branch.
				String[] split = text.split("\n");
				if (split.length > 1) {
					title = split[0];
					// content keeps everything after the first newline: "Name\nline two\nline
					// three" gives content "line two\nline three".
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
				// Only the date fields are set, so the time of day stays the birthday's own.
				c.setTimeInMillis(this.remind.getTime());
				// Nothing in this dialog changes year, month or day after the constructor, so the
				// saved date is the remind's own.
				c.set(year, month, day);

				// 初始化提醒事项，设置时间，值，内容
				RemindManager2 manager2 = RemindManager2.getInstance();
				Remind remind = new Remind();
				remind.type = this.remind.type;
				remind.setTime(c.getTime().getTime());
				remind.title = title;
				remind.content = content;

				// Equal serialized forms skip both the update and onComplete, but the dialog still
				// closes.
				if (!remind.serialize().equals(this.remind.serialize())) {
					manager2.updateRemind(this.remind, remind);
					if (onComplete != null) {
						onComplete.run();
					}
				}

				cancel();
			} else {
				// Empty input leaves the dialog open and shows a short tip 180dp below the top.
				Toast toast = Toast.makeText(getContext(), getContext().getString(StringResourceIds.dialog_new_remind_null_tip), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DrawableFactory.dpToPx(getContext(), 180));
				toast.show();
			}
		}
	}

	@Override
	public void onThemeColorChanged(int color) {

		updateColors();
	}

	private void updateColors() {

		// The color passed to onThemeColorChanged is not used; the current theme color is read
		// again here.
		int themeColor = BaseViewGroup.getThemeColor(getContext());

		FrameLayout titleLine = (FrameLayout) findViewById(Id.title_line);
		NewRemindCompleteButton complete = (NewRemindCompleteButton) findViewById(Id.complete);
		titleLine.setBackgroundColor(themeColor);

		complete.setColor(themeColor);
	}

	private void applyTypeface(ViewGroup parent) {

		if (parent == null) {
			return;
		}

		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = parent.getChildAt(i);

			// Each descendant whose class has a public setTypeface(Typeface) gets the default
			// typeface. For other views getMethod throws, and the exception is dropped before the
			// walk recurses into groups.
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
			// A lunar birthday shows the Gregorian month and day taken from the remind's own time.
			// Other birthdays show the lunar month and day of the stored date.
			if(remind.type == Remind.REMIND_LUNAR) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(remind.getTime());
				subTitle.setText(Html.fromHtml((calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日"));
			} else {
				LunarDate lunarDate = new LunarDate(c.getTime());
				subTitle.setText(Html.fromHtml("农历" + lunarDate.getMonthText() + "月" + lunarDate.getDayText()));
			}
		} catch (Exception e) {
			// If either subtitle throws, it falls back to the date text and weekday. DAY_OF_WEEK
			// minus one runs from 0 for Sunday to 6 for Saturday.
			subTitle.setText(Html.fromHtml(
					DateTextUtil.getDateText(this.year, this.month, this.day) + " " + DateTextUtil.getWeekName(c.get(Calendar.DAY_OF_WEEK) - 1)));
		}

	}
}
