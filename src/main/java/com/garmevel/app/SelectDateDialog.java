/*
 * Date-picker dialog that applies the default typeface to every view and reports the picked date
 * to an OnDateSelectedListener. The title line, picker text and OK button are tinted with the
 * theme color. The picker exchanges dates as dot-separated strings: setDate builds one, and the OK
 * handler splits it back into year, month and day. A ThemeColorThief added to the root view calls
 * onThemeColorChanged, which re-applies the tint.
 */
package com.garmevel.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.ColorChangeListener;
import com.garmevel.core.DatePicker;
import com.garmevel.core.ThemeColorThief;

import java.lang.reflect.Method;
import java.util.Locale;

public class SelectDateDialog extends Dialog
    implements View.OnClickListener, ColorChangeListener {

  private DatePicker datePicker;
  private Button okButton;
  private OnDateSelectedListener listener;

  private Runnable dismissCallback;

  public SelectDateDialog(Context context, final OnDateSelectedListener listener) {
    super(context, R.style.Dialog_SelectDate);
    this.listener = listener;
    View rootView =
        LayoutInflater.from(context).inflate(R.layout.dialog_select_date, null);
    setTypefaceRecursive((ViewGroup) rootView);
    ThemeColorThief colorThief = new ThemeColorThief(context);
    colorThief.setOnThemeColorChangedListener(this);
    ((ViewGroup) rootView).addView(colorThief);

    setContentView(rootView);
    datePicker = (DatePicker) findViewById(R.id.date_picker);
    // This gray is overwritten by applyThemeColor at the end of the constructor.
    datePicker.setTextColor(0xFF666666);
    Button cancel = (Button) findViewById(R.id.cancel);
    okButton = (Button) findViewById(R.id.ok);
    cancel.setOnClickListener(this);
    okButton.setOnClickListener(this);
    // Must come after the findViewById calls, because applyThemeColor uses datePicker and
    // okButton.
    applyThemeColor();
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (dismissCallback != null) {
      dismissCallback.run();
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        cancel();
        break;
      case R.id.ok:
        String date = datePicker.getDate();
        // The dot is escaped because split takes a regex. A string of the form year.month.day
        // yields three parts; fewer parts or non-numeric parts make the Integer.valueOf calls
        // below throw.
        String[] ymd = date.split("\\.");
        if (listener != null) {
          // The listener runs before cancel, so the dialog is still showing during the callback.
          listener.onDateSelected(Integer.valueOf(ymd[0]), Integer.valueOf(ymd[1]), Integer.valueOf(ymd[2]));
        }
        cancel();
        break;
    }
  }

  /**
   * The reported color is ignored; applyThemeColor reads the current theme color itself.
   */
  @Override public void onThemeColorChanged(int color) {
    applyThemeColor();
  }

  private void applyThemeColor() {
    int primaryColor = BaseViewGroup.getThemeColor(getContext());
    ((FrameLayout) findViewById(R.id.title_line)).setBackgroundColor(primaryColor);
    datePicker.setTextColor(primaryColor);
    okButton.setTextColor(primaryColor);
  }

  public void setDate(int year, int month, int day) {
    // Builds the same dot-separated form that the OK handler parses, with each number written
    // without padding.
    datePicker.setDate(String.format(Locale.CHINESE, "%d.%d.%d", year, month, day));
  }

  private void setTypefaceRecursive(ViewGroup vg) {
    if (vg == null) {
      return;
    }
    final int size = vg.getChildCount();
    for (int i = 0; i < size; i++) {
      View child = vg.getChildAt(i);
      //属性设置成TextView的所有View都会被设置成该字体
      try {
        // Reflection finds any public setTypeface(Typeface) on the child, so TextView subclasses
        // and custom views with such a method both get the default typeface. Views lacking it
        // throw NoSuchMethodException, which is ignored.
        Method method = child.getClass().getMethod("setTypeface", Typeface.class);
        if (method != null) {
          method.invoke(child, BaseViewGroup.getDefaultTypeface());
        }
      } catch (Exception ignore) {
      }
      //属性设置成ViewGroup的所有View都会设置递归遍历
      if (child instanceof ViewGroup) {
        setTypefaceRecursive((ViewGroup) child);
      }
    }
  }
}
