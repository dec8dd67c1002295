/*
 * Holds the 6 by 7 grid of Day cells for one month and fills it from the calendar, lunar remark
 * data and CalendarConfiguration. setYearMonth and recountRows run layoutDays, which dates every
 * cell, sets its flags and returns how many rows contain days of the month. applyConfigChange,
 * applyDayStyles and markParentDays adjust flags in place without re-dating the cells. The grid
 * and lunar strings round-trip through a Parcel, while reminds are loaded separately through
 * RemindManager2.
 */
package com.garmevel.calendar;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garmevel.calendar.CalendarConfiguration.DayStyle;
import com.garmevel.calendar.CalendarConfiguration.MonthStyle;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

public class Month implements Parcelable, Observer {

	/**
	 * 42 cells in row-major order: the cell at row i and column j is at i * 7 + j, and the remarks
	 * arrays are read with the same index.
	 */
	private Day[] days;
	private int year;
	private int month;

	private LunarGrid remarks;
	/**
	 * Remind lookup by key; it is not written to the parcel.
	 */
	HashMap<String, Remind> reminds;

	/**
	 * Number of rows holding at least one day of this month, from 4 to 6.
	 */
	private int rowCount = 0;

	public static final Parcelable.Creator<Month> CREATOR = new MonthCreator();

	/**
	 * The days slots start empty and are filled by readTypedArray. reminds starts empty, as in
	 * Month().
	 */
	public Month(Parcel in) {
		days = new Day[7 * 6];
		remarks = new LunarGrid();
		reminds = new HashMap<String, Remind>();
		readFromParcel(in);
	}

	public Month() {
		days = new Day[7 * 6];
		for (int i = 0; i < days.length; i++) {
			days[i] = new Day();
		}
		remarks = new LunarGrid();
		reminds = new HashMap<String, Remind>();
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		if (in != null) {
			// Field order must match writeToParcel exactly. readTypedArray and readStringArray
			// fill the existing arrays in place, which requires the written lengths to equal
			// theirs.
			in.readTypedArray(days, Day.CREATOR);
			in.readStringArray(remarks.lunarDays);
			in.readStringArray(remarks.lunarFestivals);
			year = in.readInt();
			month = in.readInt();
			rowCount = in.readInt();
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		if (out != null) {
			out.writeTypedArray(days, flags);
			out.writeStringArray(remarks.lunarDays);
			out.writeStringArray(remarks.lunarFestivals);
			out.writeInt(year);
			out.writeInt(month);
			out.writeInt(rowCount);
		}
	}

	public int applyConfigChange(CalendarConfiguration config, Bundle changes) {
		// Today takes precedence: if a bundle changes both dates, only the today flags are redone.
		// The returned row count is unchanged either way.
		if(CalendarConfiguration.isTodayDateChanged(changes)){
			markTodayHighlight();
		}else if(CalendarConfiguration.isSelectedDateChanged(changes)){
			markSelectedHighlight();
		}
		return rowCount;
	}

	public int setYearMonth(int curYear, int curMonth, boolean force) {
		// All work is skipped when the year and month are unchanged, even with force set.
		if (year != curYear || month != curMonth) {
			year = curYear;
			month = curMonth;
			CalendarConfiguration config = CalendarConfiguration.getInstance();
			int[] selectNums = CalendarConfiguration.parseDate(config
					.getSelectedDate());

			// Remarks are loaded before layoutDays because the layout copies remark strings into
			// the cells.
			if (force) {
				remarks = LunarLoader.loadLunarGrid(year, month, remarks);
				if (config.isHolidayFirst())
					remarks = ExtendLoader
							.loadHolidayNames(year, month, remarks, false);
			}
			rowCount = layoutDays(year, month, selectNums[0],
					selectNums[1],
					selectNums[2]);

		}
		return rowCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public Day[] getDays() {
		return days;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public void refreshRemarks() {
		remarks = LunarLoader.loadLunarGrid(year, month, remarks);

	}

	public void reloadRemarks(boolean festivalFirst) {
		remarks = ExtendLoader.loadHolidayNames(year, month, remarks,
				festivalFirst);

	}

	public void loadRemindsAsync(Runnable callback) {
		loadReminds(year, month, callback);
	}
	
	private void markTodayHighlight(){
		int[] todayNums = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getTodayDate());
		// Re-marks the cells against the configured today date using each cell's 1-based month,
		// leaving dates and other flags untouched.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				Day cell = days[i * 7 + j];
				if (cell.year == todayNums[0]
						&& cell.month == todayNums[1]
						&& cell.dayOfMonth == todayNums[2])
					cell.today = true;
				else
					cell.today = false;
			}
		}
	}
	
	private void markSelectedHighlight(){
		int[] selectNums = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getSelectedDate());
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				Day cell = days[i * 7 + j];
				if (cell.year == selectNums[0]
						&& cell.month == selectNums[1]
						&& cell.dayOfMonth == selectNums[2])
					cell.selected = true;
				else
					cell.selected = false;
			}
		}
	}
	
	public void applyDayStyles(){
		CalendarConfiguration config = CalendarConfiguration.getInstance();
		DayStyle style = config.getDayStyle();
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				Day cell = days[i * 7 + j];
				// showRemark parses as FINAL, or SIMPLE with a non-empty remark that either
				// contains none of the listed characters or falls on today. festival needs a
				// non-empty remark outside LunarDate.plainRemarks that contains none of those
				// characters.
				if (remarks != null && remarks.lunarFestivals != null) {
					cell.remark = remarks.lunarFestivals[i * 7 + j];

					cell.showRemark = style == DayStyle.FINAL
							|| style == DayStyle.SIMPLE
							&& !TextUtils.isEmpty(cell.remark)
							&& (!cell.remark.contains("初")
									&& !cell.remark.contains("十")
									&& !cell.remark.contains("廿")
									&& !cell.remark.contains("卅")
									&& !cell.remark.contains("月")
									|| cell.today);

					cell.festival = !TextUtils.isEmpty(cell.remark)
							&& !LunarDate.plainRemarks.contains(cell.remark)
							&& !cell.remark.contains("初")
							&& !cell.remark.contains("十")
							&& !cell.remark.contains("廿")
							&& !cell.remark.contains("卅")
							&& !cell.remark.contains("月");
				}
				
			}
		}
	}
	
	public void markParentDays(){
		CalendarConfiguration config = CalendarConfiguration.getInstance();
		DayStyle style = config.getDayStyle();
		boolean shouldBigFont = style == DayStyle.FINAL
				|| style == DayStyle.SIMPLE;
		// 如果是5月分，在她下面显示母亲节，6月份显示父亲节
		int month = getMonth();
		// One counter across the whole grid counts only shown Sundays (weekIndex 0, since
		// Calendar.SUNDAY is 1), so leading days of the previous month never count. The second
		// such Sunday in May or the third in June gets the fixed remark.
		int sundayCount = 0;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				Day cell = days[i * 7 + j];

				if (month == 5 && cell.weekIndex == 0 && cell.showing) {
					if (++sundayCount == 2) {
						cell.remark = "母亲";
						cell.festival = true;
						cell.showRemark = shouldBigFont;
					}
				} else if (month == 6 && cell.weekIndex == 0
						&& cell.showing) {
					if (++sundayCount == 3) {
						cell.remark = "父亲";
						cell.festival = true;
						cell.showRemark = shouldBigFont;
					}
				}
				
			}
		}
	}
	
	public void recountRows(){
		int[] selectNums = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getSelectedDate());
		// Re-runs the full layout for the stored month so the cells pick up the current styles and
		// selected date.
		rowCount = layoutDays(year, month,
				selectNums[0],
				selectNums[1],
				selectNums[2]);
	}

	public Remind getRemind(String key) {
		return reminds.get(key);
	}

	public void refreshDays() {
		// Clears the cached bounds of every cell without touching dates or flags.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				Day cell = days[i * 7 + j];
				cell.clearBounds();
			}
		}
	}

	/**
	 * curYear and curMonth (1-based) give the month laid out; year, month and day are the selected
	 * date, and a 0 in any of them means the matching field of today.
	 */
	private int layoutDays(int curYear, int curMonth, int year, int month,
			int day) {
		int rows = 0;
		CalendarConfiguration config = CalendarConfiguration.getInstance();
		DayStyle style = config.getDayStyle();
		MonthStyle monthStyle = config.getMonthStyle();
		

		// get current date for today
		Calendar cal = Calendar.getInstance();
		int todayYear = cal.get(Calendar.YEAR);
		int todayMonth = cal.get(Calendar.MONTH);
		int todayDay = cal.get(Calendar.DAY_OF_MONTH);

		int selectedYear = year == 0 ? todayYear : year;
		int selectedMonth = month == 0 ? todayMonth + 1 : month;
		int selectedDay = day == 0 ? todayDay : day;

		cal.set(curYear, curMonth - 1, 1);
		// Counts the leading days from the previous month: DAY_OF_WEEK is 1 for Sunday, so a month
		// starting on Wednesday gives offset 3, and with a Monday start (3 + 6) % 7 gives 2.
		int offset = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (monthStyle == MonthStyle.START_MONDAY) {
			offset = (offset + 6) % 7;
		}

		// The calendar now points at the first grid cell and advances one day per cell for all 42
		// cells, crossing into the next month as needed.
		cal.add(Calendar.DATE, -offset);
		for (int i = 0; i < 6; i++) {
			boolean rowShowing = false;
			for (int j = 0; j < 7; j++) {

				int cellYear = cal.get(Calendar.YEAR);
				int cellMonth = cal.get(Calendar.MONTH);
				int cellDay = cal.get(Calendar.DAY_OF_MONTH);
				int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
				cal.add(Calendar.DATE, 1);
				Day cell = days[i * 7 + j];

				cell.year = cellYear;
				cell.month = cellMonth + 1;
				cell.dayOfMonth = cellDay;
				cell.weekIndex = weekDay;
				
				Calendar.getInstance().set(cellYear, cellMonth, cellDay);

				if (remarks != null && remarks.lunarFestivals != null) {
					cell.remark = remarks.lunarFestivals[i * 7 + j];
				}

				cell.solarText = cell.year + "-" + cell.month + "-"
						+ cell.dayOfMonth;
				cell.monthDayText = cell.month + "-" + cell.dayOfMonth;

				if (remarks != null && remarks.lunarDays != null) {
					cell.lunarText = remarks.lunarDays[i * 7 + j];
				}

				// cellMonth is 0-based here.
				cell.showing = cellYear == curYear && cellMonth == curMonth - 1;
				
				//  mark today especially
				if (cellYear == todayYear && cellMonth == todayMonth
						&& cellDay == todayDay)
					cell.today = true;
				else
					cell.today = false;
				
				// selectedMonth is 1-based while cellMonth is 0-based, hence the -1.
				if(cellYear == selectedYear && cellMonth == selectedMonth -1
						&& cellDay == selectedDay)
					cell.selected = true;
				else
					cell.selected = false;

				cell.showRemark = style == DayStyle.FINAL
						|| style == DayStyle.SIMPLE
						&& !TextUtils.isEmpty(cell.remark)
						&& (!cell.remark.contains("初")
								&& !cell.remark.contains("十")
								&& !cell.remark.contains("廿")
								&& !cell.remark.contains("卅")
								&& !cell.remark.contains("月")
								|| cell.today);

				// weekDay 0 and 6 are Sunday and Saturday, so weekend does not depend on the
				// week-start style.
				cell.weekend = weekDay == 0 || weekDay == 6;

				cell.festival = !TextUtils.isEmpty(cell.remark)
						&& !LunarDate.plainRemarks.contains(cell.remark)
						&& !cell.remark.contains("初")
						&& !cell.remark.contains("十")
						&& !cell.remark.contains("廿")
						&& !cell.remark.contains("卅")
						&& !cell.remark.contains("月");

				cell.marked = style == DayStyle.FINAL
						|| style == DayStyle.SIMPLE;

				cell.clearBounds();
				
				// A row counts when any of its cells belongs to the month; for example, a 31-day
				// month whose first day falls in the last column needs 6 rows.
				if (!rowShowing && cell.showing) {
					rowShowing = true;
				}
			}
			if (rowShowing) {
				rows++;
			}

		}

		// Runs after every cell is dated, so the Sunday count sees the final grid.
		markParentDays();
		return rows;
	}

	private void loadReminds(int year, int month, Runnable callback) {
		// The map is emptied before loadNotes is asked for the month; the callback receives this
		// month, the empty transfer list and the caller's callback.
		reminds.clear();
		RemindManager2 manager2 = RemindManager2.getInstance();
		final LinkedList<Remind> toTransfer = new LinkedList<Remind>();
		manager2.loadNotes(year, month, new RemindLoadCallback(this,
				toTransfer, manager2, year, month, callback));
	}
}
