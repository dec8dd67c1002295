/*
 * Base page view that keeps its displayed month in an Extend object and shifts it by whole months.
 * Remind results arrive through onRemindsLoaded and are posted to a handler on the main looper.
 * Page selection, deselection and list changes trigger refresh or reload calls on the Extend.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

public abstract class MonthExtendPageView extends UniversalExtendPageView implements
		RemindListListener, RemindsLoadedListener {
	protected MonthReminderHandler handler;
	protected Rect visibleRect;
	protected Extend extend;
	protected RemindListView remindList;
	protected int textSize;

	public MonthExtendPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MonthExtendPageView(Context context) {
		super(context);
	}
	
	public MonthExtendPageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
	}

	@Override
	protected void onInit() {
		super.onInit();
		handler = new MonthReminderHandler(this, Looper.getMainLooper());
		extend = new Extend();
		visibleRect = new Rect();

		extend.setLoader(this);

		textSize = dpToPx(16.0F);
	}

	@Override
	protected void onThemeColorChanged(int color) {
		super.onThemeColorChanged(color);
		if(remindList != null)
			remindList.refreshItem(themeColor);
	}

	

	@Override
	public void onPause() {

		// onPause moves one month forward and onResume one month back, so a matched pair restores
		// the month.
		setMonthOffset(1);
	}

	@Override
	public void onResume() {
		setMonthOffset(-1);
	}

	@Override
	public void setMonthOffset(int diff) {
		// Starting from day 1 keeps add from overflowing; the 31st plus one month would otherwise
		// land two months on.
		Calendar cal = Calendar.getInstance();
		cal.set(extend.getYear(), extend.getMonth() - 1, 1);
		cal.add(Calendar.MONTH, diff);
		setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, false);
	}

	@Override
	public void setDate(int year, int month, boolean load) {
		// The load flag is ignored here; only the Extend's date changes.
		extend.setDate(year, month);
	}

	@Override
	public int getYear() {
		return extend.getYear();
	}

	@Override
	public int getMonth() {
		return extend.getMonth();
	}

	protected void drawOverlay(Canvas canvas) {

	}

	@Override
	public void onRemindsLoaded(LinkedList<Remind> toTransfer,
			HashMap<String, Remind> remindMap) {
		// The year and month are read when the result arrives and travel in arg1 and arg2, with
		// the list in obj; the message with code 100 is handled on the main thread.
		Message msg = handler.obtainMessage(100);
		msg.arg1 = extend.getYear();
		msg.arg2 = extend.getMonth();
		msg.obj = toTransfer;
		handler.sendMessage(msg);
	}

	@Override
	protected void onPageHidden() {
		super.onPageHidden();
		refreshRemindList();
	}

	@Override
	protected void onPageSelected() {
		super.onPageSelected();
		extend.refresh();
	}

	@Override
	protected void onPageDeselected() {
		super.onPageDeselected();
		extend.reloadReminds();
	}

	@Override
	public void onListChanged() {
		extend.refresh();
	}

	public void refreshRemindList(){
		if(remindList != null)
		remindList.clearPressed();
	}
}
