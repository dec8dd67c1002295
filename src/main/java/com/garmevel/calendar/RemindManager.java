/*
 * Keeps reminds as UTF-8 text files under the app files directory, one serialized Remind per line,
 * and answers queries over them. The public methods only wrap their arguments in a RemindRequest
 * and post it to one static RemindHandler on a background HandlerThread. That handler calls back
 * into the package-private methods here, so file work runs one message at a time, in posting
 * order. The file is picked by type: notes and one-off reminds per year and month, solar birthdays
 * per month, and lunar birthdays per lunar month name. Edits and removals overwrite the matched
 * line in place rather than rewriting the file.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.garmevel.core.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class RemindManager implements RemindQuery
{
	private Context context;
	/**
	 * Shared by all instances and created only by the first constructor call, so handler work
	 * always runs against that first RemindManager and its filesDir.
	 */
	private static RemindHandler handler;
	private String filesDir;
	public RemindManager(Context context)
	{
		this.context = context;
		this.filesDir = this.context.getFilesDir().getAbsolutePath();
		if (handler == null)
		{
			HandlerThread thread = new HandlerThread(getClass().getSimpleName());
			thread.start();
			handler = new RemindHandler(this, thread.getLooper());
		}
	}

	/**
	 * Only queues the work; the record is written and the callback fired later on the handler
	 * thread. The other public methods below follow the same pattern, each with its own message
	 * code.
	 */
	@Override
	@SuppressWarnings("CheckResult")
	public void addRemind(Remind remind, RemindResultCallback callback)
	{
		RemindRequest<Remind, Void> request = new RemindRequest<>(remind, callback);
		Message msg = handler.obtainMessage(101);
		msg.obj = request;
		handler.sendMessage(msg);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public void removeRemind(Remind remind, RemindResultCallback callback)
	{
		RemindRequest<Remind, Void> request = new RemindRequest<>(remind, callback);
		Message msg = handler.obtainMessage(102);
		msg.obj = request;
		handler.sendMessage(msg);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public void replaceRemind(Remind oldRemind, Remind newRemind, RemindResultCallback callback)
	{
		RemindRequest<Remind, Remind> request = new RemindRequest<>(oldRemind, newRemind, callback);
		Message msg = handler.obtainMessage(103);
		msg.obj = request;
		handler.sendMessage(msg);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public void queryMonthNotes(int year, int month, RemindResultCallback callback)
	{
		RemindRequest<Integer, Integer> request = new RemindRequest<>(Integer.valueOf(year), Integer.valueOf(month), callback);
		Message msg = handler.obtainMessage(200);
		msg.obj = request;
		handler.sendMessage(msg);
	}

	@Override
	public void queryMonthReminds(int year, int month, RemindResultCallback callback)
	{
		RemindRequest<Integer, Integer> request = new RemindRequest<>(Integer.valueOf(year), Integer.valueOf(month), callback);
		Message msg = handler.obtainMessage(201);
		msg.obj = request;
		handler.sendMessage(msg);
	}

	@Override
	public void queryMonthBirthdays(int year, int month, RemindResultCallback callback)
	{
		RemindRequest<Integer, Integer> request = new RemindRequest<>(Integer.valueOf(year), Integer.valueOf(month), callback);
		Message msg = handler.obtainMessage(202);
		msg.obj = request;
		handler.sendMessage(msg);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public void queryNextRemind(RemindResultCallback callback)
	{
		RemindRequest<Void, Void> request = new RemindRequest<>(callback);
		Message msg = handler.obtainMessage(501);
		msg.obj = request;
		handler.sendMessage(msg);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public void queryDayReminds(long millis, RemindResultCallback callback)
	{
		RemindRequest<Long, Void> request = new RemindRequest<>(millis, callback);
		Message msg = handler.obtainMessage(301);
		msg.obj = request;
		handler.sendMessage(msg);
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	void appendRemind(Remind remind)
	{
		RandomAccessFile file = null;
		try {
			// Lunar birthday types are stored at 10:00:00.000 on their day. computeRemindTime
			// keeps the time of day when it moves them into another year, so their computed times
			// fall at that hour. A later replaceRemind must pass the remind in this stored form
			// for its serialized text to match the line.
			if (remind.type == Remind.REMIND_LUNAR || remind.type == Remind.REMIND_LUNAR_YEAR)
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(remind.getTime());
				calendar.set(Calendar.HOUR_OF_DAY, 10);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				remind.setTime(calendar.getTime().getTime());
			}

			String text = remind.serialize();
			byte[] data = text.getBytes(Charset.forName("UTF-8"));
			String suffix;
			// Types outside the four known ones are filed with notes.
			switch (remind.type)
			{
				case Remind.REMIND_CALENDAR:
					suffix = ".note.jjrl";
					break;
				case Remind.REMIND_CALENDAR_WITHOUT_REPEAT:
					suffix = ".remind.jjrl";
					break;
				case Remind.REMIND_LUNAR:
					suffix = ".birthday.jjrl";
					break;
				case Remind.REMIND_LUNAR_YEAR:
					suffix = ".birthday_lunar.jjrl";
					break;
				default:
					suffix = ".note.jjrl";
					break;
			}
			Date date = new Date(remind.getTime());
			String fileName;
			// Notes and one-off reminds go to a per-month file, such as Y03.note.jjrl for a time
			// in month 3 of year Y. Solar birthdays go to 03.birthday.jjrl, which is shared by all
			// years. Lunar-year birthdays go to a file named by the lunar month text of the stored
			// day.
			if (".note.jjrl".equals(suffix))
			{
				fileName = new SimpleDateFormat("yyyyMM", Locale.CHINESE).format(date) + suffix;
			}
			else if (".remind.jjrl".equals(suffix))
			{
				fileName = new SimpleDateFormat("yyyyMM", Locale.CHINESE).format(date) + suffix;
			}
			else if (".birthday.jjrl".equals(suffix))
			{
				fileName = new SimpleDateFormat("MM", Locale.CHINESE).format(date) + suffix;
			}
			else if (".birthday_lunar.jjrl".equals(suffix))
			{
				LunarDate lunar = new LunarDate(date);
				fileName = lunar.getMonthText() + suffix;
			}
			else
			{
				fileName = new SimpleDateFormat("yyyyMM", Locale.CHINESE).format(date) + suffix;
			}

			File saveFile = new File(filesDir, fileName);
			// The result of createNewFile is ignored; the second exists check decides whether
			// anything is written, so a failed create skips the write without error.
			if (!saveFile.exists())
                saveFile.createNewFile();

			if (saveFile.exists())
			{
				file = new RandomAccessFile(saveFile, "rw");
				// Seeking to the end appends the record. Every record ends with one newline, which
				// replaceRemind relies on when it sums byte offsets.
				file.seek(file.length());
				file.write(data);
				byte[] newLine = "\n".getBytes(Charset.forName("UTF-8"));
				file.write(newLine);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (file != null)
			{
				try {
					file.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads one month's note file (noteOrRemind true) or one-off remind file and returns its
	 * reminds sorted by computed time in focusedYear. The prefix mirrors appendRemind's yyyyMM, so
	 * year Y with month 7 gives Y07. A missing file gives an empty array and a read error a
	 * partial one, never null. Blank lines and lines that parse to an empty title are skipped.
	 */
	Remind[] loadMonthRecords(int focusedYear, int focusedMonth, boolean noteOrRemind)
	{
		List<Remind> queryRecords = new ArrayList<Remind>();
		final String prefix = focusedYear + (focusedMonth >= 10 ? "" : "0") + focusedMonth;
		String suffix = noteOrRemind ? ".note.jjrl" : ".remind.jjrl";
		String fileName = prefix + suffix;
		File saveFile = new File(filesDir, fileName);
		if (saveFile.exists())
		{
			InputStream inputStream;
			try {
				inputStream = new FileInputStream(saveFile);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null)
				{
					if (!TextUtils.isEmpty(line))
					{
						Remind remind = new Remind();
						remind.parse(line);
						if (!TextUtils.isEmpty(remind.title))
							queryRecords.add(remind);
					}
				}
				reader.close();
				inputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		sortReminds(focusedYear, queryRecords);
		Remind[] reminds = new Remind[queryRecords.size()];
		for (int i = 0; i < reminds.length && i < queryRecords.size(); i++)
		{
			reminds[i] = queryRecords.get(i);
		}
		return reminds;
	}

	/**
	 * Returns the month's birthdays from two sources. Solar ones come from the month file shared
	 * by all years. Lunar-year ones are kept when their lunar month and day fall on a day of the
	 * focused solar month, found through a bundled per-month lunar asset. Both are then sorted
	 * together by computed time in focusedYear.
	 */
	Remind[] loadBirthdays(int focusedYear, int focusedMonth)
	{
		List<Remind> queryRecords = new ArrayList<Remind>();
		String suffix = ".birthday.jjrl";
		final String prefix = (focusedMonth >= 10 ? "" : "0") + focusedMonth;
		String fileName = prefix + suffix;

		File saveFile = new File(filesDir, fileName);
		if (saveFile.exists())
		{
			InputStream inputStream;
			try {
				inputStream = new FileInputStream(saveFile);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null)
				{
					if (!TextUtils.isEmpty(line))
					{
						Remind remind = new Remind();
						remind.parse(line);
						if (!TextUtils.isEmpty(remind.title))
							queryRecords.add(remind);
					}
				}
				reader.close();
				inputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			boolean startFromSunday = CalendarConfiguration.getInstance().getMonthStyle() == CalendarConfiguration.MonthStyle.START_SUNDAY;

			Calendar calendar = Calendar.getInstance();
			calendar.set(focusedYear, focusedMonth -1, 1);
			// index is how many grid cells come before the 1st in a week that starts on Sunday or
			// Monday; the calendar moves back that far so it points at the first cell. If the 1st
			// is a Wednesday, DAY_OF_WEEK 4 gives index 3 for a Sunday start and (3 + 6) % 7 = 2
			// for a Monday start.
			int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (!startFromSunday)
				index = (index + 6) % 7;
			calendar.add(Calendar.DAY_OF_MONTH, -index);
			// The asset name uses a zero-based month, so month 1 of year Y opens lunar_Y00.srl and
			// month 12 opens lunar_Y11.srl. Each asset line is taken as one grid cell in order,
			// and the calendar advances a day per line. If the asset cannot be opened, the
			// IOException skips all lunar-year birthdays and only solar ones are returned.
			InputStream inputStream = context.getAssets().open("lunars/lunar_" + (focusedYear * 100 + (focusedMonth - 1)) + ".srl");
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			List<String> lunarMonths = new ArrayList<>();
			List<String> lunarDates = new ArrayList<>();
			while ((line = reader.readLine()) != null)
			{
				// Cells from the neighbouring months are skipped. The Sunday-start layout is read
				// from column 0 and the Monday-start layout from column 9, taking 2 characters as
				// the lunar month and 5 as the month-day text, both trimmed.
				if (calendar.get(Calendar.MONTH) + 1 == focusedMonth && !TextUtils.isEmpty(line))
				{
					String lunarMonth = line.substring(startFromSunday ? 0 : 9, startFromSunday ? 2 : 11).trim();
					// The days of one solar month may fall in more than one lunar month. Each
					// month text is kept once, so each lunar birthday file is read once.
					if (!lunarMonths.contains(lunarMonth))
						lunarMonths.add(lunarMonth);

					String date = line.substring(startFromSunday ? 0 : 9, startFromSunday ? 5 : 14).trim();
					lunarDates.add(date);
				}
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			reader.close();

			for (String lunarMonth : lunarMonths)
			{
				fileName = lunarMonth + ".birthday_lunar.jjrl";
				saveFile = new File(filesDir, fileName);
				if (saveFile.exists())
				{
					try
					{
						InputStream stream = new FileInputStream(saveFile);
						reader = new BufferedReader(new InputStreamReader(stream));
						while ((line = reader.readLine()) != null)
						{
							if (!TextUtils.isEmpty(line))
							{
								Remind remind = new Remind();
								remind.parse(line);
								// Only entries whose month-day text is among this month's cells
								// are kept, so birthdays in a lunar file that fall outside the
								// focused solar month are dropped.
								if (lunarDates.contains(remind.getDateText()))
									queryRecords.add(remind);
							}
						}

						reader.close();
						stream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		sortReminds(focusedYear, queryRecords);
		Remind[] reminds = new Remind[queryRecords.size()];
		for (int i = 0; i < reminds.length && i < queryRecords.size(); i++)
		{
			reminds[i] = queryRecords.get(i);
		}
		return reminds;
	}

	/**
	 * Finds oldRemind's line in the file appendRemind would have chosen for it, by exact match of
	 * its serialized text against trimmed lines, then overwrites it. When the types match and
	 * newRemind fits, newRemind is written padded to the old length; otherwise the line is filled
	 * with '=' and newRemind, when present, is appended to its own file. A null newRemind removes
	 * the record, and a missing file or unmatched line changes nothing.
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored")
	void replaceRemind(Remind oldRemind, Remind newRemind)
	{
		if (oldRemind != null)
		{
			String prefix;
			String suffix;
			switch (oldRemind.type) {
				case Remind.REMIND_CALENDAR:
					suffix = ".note.jjrl";
					break;
				case Remind.REMIND_CALENDAR_WITHOUT_REPEAT:
					suffix = ".remind.jjrl";
					break;
				case Remind.REMIND_LUNAR:
					suffix = ".birthday.jjrl";
					break;
				case Remind.REMIND_LUNAR_YEAR:
					suffix = ".birthday_lunar.jjrl";
					break;
				default:
					suffix = ".note.jjrl";
					break;
			}
			// These prefix rules repeat appendRemind's so the lookup hits the same file.
			Date date = new Date(oldRemind.getTime());
			if (".note.jjrl".equals(suffix))
			{
				prefix = new SimpleDateFormat("yyyyMM", Locale.CHINESE).format(date);
			}
			else if (".remind.jjrl".equals(suffix))
			{
				prefix = new SimpleDateFormat("yyyyMM", Locale.CHINESE).format(date);
			}
			else if (".birthday.jjrl".equals(suffix))
			{
				prefix = new SimpleDateFormat("MM", Locale.CHINESE).format(date);
			}
			else if (".birthday_lunar.jjrl".equals(suffix))
			{
				LunarDate lunar = new LunarDate(date);
				prefix = lunar.getMonthText();
			}
			else
			{
				prefix = new SimpleDateFormat("yyyyMM", Locale.CHINESE).format(date);
			}
			String fileName = prefix + suffix;

			if (!TextUtils.isEmpty(fileName))
			{
				File saveFile = new File(filesDir, fileName);
				if (saveFile.exists())
				{
					InputStream inputStream;
					try
					{
						inputStream = new FileInputStream(saveFile);

						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
						String line;
						int offset = 0;
						String pattern = oldRemind.serialize();
						while ((line = reader.readLine()) != null)
						{
							if (pattern.equals(line.trim()))
							{
								break;
							}
							// offset sums the UTF-8 bytes of each earlier line plus one newline
							// byte, giving the byte position where the matched line starts for
							// RandomAccessFile.seek. This holds as long as every line ends with a
							// single newline, as appendRemind writes them.
							offset += line.getBytes(Charset.forName("UTF-8")).length + "\n".getBytes(Charset.forName("UTF-8")).length;
						}
						reader.close();
						inputStream.close();
						// When no line matched, the loop ends with line null and nothing is
						// written.
						if (!TextUtils.isEmpty(line) && line.trim().equals(pattern))
						{
							RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
							if (newRemind != null && oldRemind.type == newRemind.type)
							{
								String replacement = newRemind.serialize();
								// Keeping the same length leaves every later line's offset intact.
								// A 40-character old line with a 35-character replacement is
								// written as the replacement plus 5 spaces and a newline, and the
								// trailing spaces vanish under the trim used for matching.
								if (replacement.length() <= line.length())
								{
									StringBuilder sb = new StringBuilder();
									sb.append(replacement);
									for(int i = 0;i < line.length() - replacement.length(); i++)
									{
										sb.append(" ");
									}
									file.seek(offset);
									file.write(sb.toString().getBytes(Charset.forName("UTF-8")));
									file.write("\n".getBytes(Charset.forName("UTF-8")));
								}
								else
								{
									// A longer replacement cannot fit, so the old line is filled
									// with as many '=' characters as it had, and the new record is
									// appended to the end of its file.
									file.seek(offset);
									int i = 0;
									for (i = 0;i < line.length(); i++)
									{
										file.write("=".getBytes(Charset.forName("UTF-8")));
									}
									if (i == line.length())
									{
										file.write("\n".getBytes(Charset.forName("UTF-8")));
									}
									appendRemind(newRemind);
								}
							}
							else
							{
								file.seek(offset);
								int i = 0;
								for (i = 0;i < line.length(); i++)
								{
									file.write("=".getBytes(Charset.forName("UTF-8")));
								}
								if (i == line.length())
								{
									file.write("\n".getBytes(Charset.forName("UTF-8")));
								}
								// Removal (null newRemind) only fills the line with '='. A type
								// change also appends newRemind to the file for its new type.
								if (newRemind != null && oldRemind.type != newRemind.type)
								{
									appendRemind(newRemind);
								}
							}
							file.close();
						}

					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Collects the one-off reminds of millis's month whose stored time equals millis exactly, plus
	 * that month's birthdays falling on the same day; notes are not searched. Returns an empty
	 * list, never null.
	 */
	List<Remind> findRemindsAt(long millis)
	{
		List<Remind> reminds = new LinkedList<>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		Remind[] monthReminds = loadMonthRecords(year, month, false);
		for (Remind remind : monthReminds)
		{
			if (remind.getTime() == millis)
			{
				reminds.add(remind);
			}
		}

		// Probe reminds of each birthday type, timed at millis, supply that day's text in the
		// format getDateText uses for the type, so stored birthdays are matched by day text rather
		// than by exact time.
		Remind birthday = new Remind();
		birthday.type = Remind.REMIND_LUNAR;
		birthday.setTime(millis);
		Remind birthdayLunar = new Remind();
		birthdayLunar.type = Remind.REMIND_LUNAR_YEAR;
		birthdayLunar.setTime(millis);
		Remind[] birthdays = loadBirthdays(year, month);
		for (Remind reminder : birthdays)
		{
			if (reminder.type == Remind.REMIND_LUNAR)
			{
				if (birthday.getDateText().equals(reminder.getDateText()))
				{
					reminds.add(reminder);
				}
			}
			else if (reminder.type == Remind.REMIND_LUNAR_YEAR)
			{
				if (birthdayLunar.getDateText().equals(reminder.getDateText()))
				{
					reminds.add(reminder);
				}
			}
		}
		return reminds;
	}

	/**
	 * Returns the remind time for year. Notes give 0 and one-off reminds give their stored time.
	 * Solar birthdays give the stored day and time moved into year, and a February 29 birthday
	 * rolls to March 1 in a non-leap year under the lenient Calendar. Lunar-year birthdays give
	 * the day in year whose lunar month-day matches, or 0 if none is found.
	 */
	long computeRemindTime(int year, Remind remind)
	{
		long millis = 0;
		if (remind.type == Remind.REMIND_CALENDAR)
		{
			// Notes have no remind time.
		}
		else if (remind.type == Remind.REMIND_CALENDAR_WITHOUT_REPEAT)
		{
			millis = remind.getTime();
		}
		else
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(remind.getTime());
			calendar.set(Calendar.YEAR, year);
			if (remind.type == Remind.REMIND_LUNAR)
			{
				millis = calendar.getTimeInMillis();
			}
			else if (remind.type == Remind.REMIND_LUNAR_YEAR)
			{
				// The stored solar day moved into year gives a starting lunar date. The gap
				// between its lunar month-day and the target's, counted in 30-day months,
				// estimates how far back the target falls; a negative gap moves the estimate
				// forward.
				LunarDate shiftedLunar = new LunarDate(calendar.getTimeInMillis());
				String[] specifiedLunar = new String[2];
				specifiedLunar[0] = shiftedLunar.getMonthText();
				specifiedLunar[1] = shiftedLunar.getDayText();
				String[] lunar = remind.getDateText().split("-");
				int monthDiff = parseChineseMonth(specifiedLunar[0]) - parseChineseMonth(lunar[0]);
				// parseChineseMonth gives month * 10, plus 1 for a leap month, so tens and units
				// are summed and counted as 30 days each. 五 (50) minus 三 (30) is 20, giving 60
				// days; 闰三 (31) minus 三 (30) is 1, giving 30 days. A units digit of 9 is a leap
				// month's next month: 四 (40) minus 闰三 (31) is 9, one month, giving 30 days.
				monthDiff = (monthDiff / 10 + (Math.abs(monthDiff % 10) == 9 ? Integer.signum(monthDiff) : monthDiff % 10)) * 30;
				int dayDiff = parseLunarDay(specifiedLunar[1]) - parseLunarDay(lunar[1]);
				calendar.add(Calendar.DAY_OF_MONTH, -(monthDiff + dayDiff));
				// With a shifted lunar date of 五-初十 and a target of 三-初五, the code goes 60 + 5
				// days back and then 3 more. The scan then covers the estimate from minus 3 to
				// plus 2, and millis stays 0 if no day in that window matches.
				calendar.add(Calendar.DAY_OF_MONTH, -3);
				// Scan six consecutive days around the estimated date.
				for (int i = 0;i < 6;i++)
				{
					calendar.add(Calendar.DAY_OF_MONTH, i > 0 ? 1 : 0);
					LunarDate date = new LunarDate(calendar.getTimeInMillis());
					if (remind.getDateText().equals(date.getMonthText() + "-" + date.getDayText()))
					{
						millis = calendar.getTimeInMillis();
						break;
					}
				}
			}
		}
		return millis;
	}

	/**
	 * Loads only the current month's one-off reminds and birthdays, sorts them by time in the
	 * current year and returns the first whose computed time is after now, or null. Each examined
	 * record's createdAt is overwritten with its computed remind time, so the returned remind
	 * carries it there.
	 */
	final Remind getNextRemind()
	{
		Remind remind = null;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		Remind[] monthReminds = loadMonthRecords(year, month, false);
		Remind[] birthdays = loadBirthdays(year, month);

		List<Remind> sortRecords = new LinkedList<>();
		Collections.addAll(sortRecords, monthReminds);
		Collections.addAll(sortRecords, birthdays);
		if (sortRecords.size() > 0)
		{
			sortReminds(year, sortRecords);
			for (Remind r : sortRecords)
			{
				r.createdAt = computeRemindTime(year, r);
				Date date = new Date(r.createdAt);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
				Logger.log(getClass().getName(), "AtOnceRemind: " + format.format(date));
				if (r.createdAt > System.currentTimeMillis())
				{
					remind = r;
					break;
				}
			}
		}
		return remind;
	}

	/**
	 * The comparator recomputes both times on every comparison, so sorting lunar-year birthdays
	 * repeats their day scans.
	 */
	public void sortReminds(int year, List<Remind> reminds)
	{
		Collections.sort(reminds, new RemindTimeComparator(this, year));
	}

	/**
	 * Returns ten times the month number, plus 1 for a leap month. Any two-character name is read
	 * as a leap month from its second character, and an unrecognised name gives 0.
	 */
	private static int parseChineseMonth(String chineseMonth)
	{
		boolean runMonth = chineseMonth.length() == 2;
		if (runMonth)
			chineseMonth = chineseMonth.substring(1, 2);
		int month;
		switch (chineseMonth)
		{
			case "正":
				month = runMonth ? 11 : 10;
				break;
			case "二":
				month = runMonth ? 21 : 20;
				break;
			case "三":
				month = runMonth ? 31 : 30;
				break;
			case "四":
				month = runMonth ? 41 : 40;
				break;
			case "五":
				month = runMonth ? 51 : 50;
				break;
			case "六":
				month = runMonth ? 61 : 60;
				break;
			case "七":
				month = runMonth ? 71 : 70;
				break;
			case "八":
				month = runMonth ? 81 : 80;
				break;
			case "九":
				month = runMonth ? 91 : 90;
				break;
			case "十":
				month = runMonth ? 101 : 100;
				break;
			case "冬":
				month = runMonth ? 111 : 110;
				break;
			case "腊":
				month = runMonth ? 121 : 120;
				break;
			default:
				month = 0;
				break;
		}
		return month;
	}

	/**
	 * Unrecognised day text gives 0.
	 */
	private static int parseLunarDay(String lunarDay)
	{
		int date;
		switch (lunarDay)
		{
			case "初一":
				date = 1;
				break;
			case "初二":
				date = 2;
				break;
			case "初三":
				date = 3;
				break;
			case "初四":
				date = 4;
				break;
			case "初五":
				date = 5;
				break;
			case "初六":
				date = 6;
				break;
			case "初七":
				date = 7;
				break;
			case "初八":
				date = 8;
				break;
			case "初九":
				date = 9;
				break;
			case "初十":
				date = 10;
				break;
			case "十一":
				date = 11;
				break;
			case "十二":
				date = 12;
				break;
			case "十三":
				date = 13;
				break;
			case "十四":
				date = 14;
				break;
			case "十五":
				date = 15;
				break;
			case "十六":
				date = 16;
				break;
			case "十七":
				date = 17;
				break;
			case "十八":
				date = 18;
				break;
			case "十九":
				date = 19;
				break;
			case "二十":
				date = 20;
				break;
			case "廿一":
				date = 21;
				break;
			case "廿二":
				date = 22;
				break;
			case "廿三":
				date = 23;
				break;
			case "廿四":
				date = 24;
				break;
			case "廿五":
				date = 25;
				break;
			case "廿六":
				date = 26;
				break;
			case "廿七":
				date = 27;
				break;
			case "廿八":
				date = 28;
				break;
			case "廿九":
				date = 29;
				break;
			case "三十":
				date = 30;
				break;
			default:
				date = 0;
				break;
		}
		return date;
	}
}
