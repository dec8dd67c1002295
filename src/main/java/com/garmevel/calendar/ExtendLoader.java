package com.garmevel.calendar;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holiday names over the month grid. The holiday server's JSON,
 * {"holidays":[{"date":"2025-10-01","name":"国庆节"}, …]}, is kept in
 * CalendarConfiguration.holidayDirectory as one holiday_<year>.srl file per year, a
 * "<month>-<day> <name>" line per holiday.
 */
public class ExtendLoader {
    /**
     * Set while a refresh saves, so two refreshes do not write at once.
     */
    static boolean updating;

    /**
     * Fetches the holiday data off the main thread and saves it (HolidayRefreshMapper). The
     * server's base URL is the setting garmevel.holiday.url; empty, the default, means no refresh.
     * A failed fetch leaves the saved data as it is.
     */
    public static void refreshHolidays() {
        String baseUrl = System.getProperty("garmevel.holiday.url", "");
        if (baseUrl.isEmpty()) {
            return;
        }
        new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(HolidayApi.class)
                .getHolidays()
                .subscribeOn(Schedulers.io())
                .map(new HolidayRefreshMapper())
                .subscribe(Functions.emptyConsumer(), Functions.<Throwable>emptyConsumer());
    }

    /**
     * Puts the holiday names of the 42 cells into holder.lunarFestivals, in the configured week
     * start. With reload the cells first get their lunar remarks again, so names that were
     * dropped from the data go away.
     */
    public static LunarGrid loadHolidayNames(int year, int month, LunarGrid holder, boolean reload) {
        if (reload || holder == null) {
            holder = LunarLoader.loadLunarGrid(year, month, holder);
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        int offset = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (CalendarConfiguration.getInstance().getMonthStyle() == CalendarConfiguration.MonthStyle.START_MONDAY) {
            offset = (offset + 6) % 7;
        }
        cal.add(Calendar.DATE, -offset);
        Map<Integer, Map<String, String>> years = new HashMap<>();
        for (int i = 0; i < 42; i++) {
            int cellYear = cal.get(Calendar.YEAR);
            Map<String, String> names = years.get(cellYear);
            if (names == null) {
                names = readYear(cellYear);
                years.put(cellYear, names);
            }
            String name = names.get((cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH));
            if (name != null) {
                holder.lunarFestivals[i] = name;
            }
            cal.add(Calendar.DATE, 1);
        }
        return holder;
    }

    /**
     * Writes each year of the JSON whose holidays differ from its file, or every year with
     * force. Returns true when a file was written.
     */
    public static boolean saveHolidayJson(String json, boolean force) {
        Map<Integer, Map<String, String>> years = new TreeMap<>();
        try {
            JSONArray holidays = new JSONObject(json).getJSONArray("holidays");
            for (int i = 0; i < holidays.length(); i++) {
                JSONObject holiday = holidays.getJSONObject(i);
                String[] date = holiday.getString("date").split("-");
                int year = Integer.parseInt(date[0]);
                Map<String, String> names = years.get(year);
                if (names == null) {
                    names = new TreeMap<>();
                    years.put(year, names);
                }
                names.put(Integer.parseInt(date[1]) + "-" + Integer.parseInt(date[2]), holiday.getString("name"));
            }
        } catch (JSONException | RuntimeException e) {
            return false;
        }
        boolean changed = false;
        File dir = new File(CalendarConfiguration.holidayDirectory);
        for (Map.Entry<Integer, Map<String, String>> entry : years.entrySet()) {
            if (!force && entry.getValue().equals(readYear(entry.getKey()))) {
                continue;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return changed;
            }
            try (Writer out = new OutputStreamWriter(new FileOutputStream(yearFile(entry.getKey())), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, String> name : entry.getValue().entrySet()) {
                    out.write(name.getKey() + " " + name.getValue() + "\n");
                }
                changed = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return changed;
    }

    private static File yearFile(int year) {
        return new File(CalendarConfiguration.holidayDirectory, "holiday_" + year + ".srl");
    }

    private static Map<String, String> readYear(int year) {
        Map<String, String> names = new TreeMap<>();
        File file = yearFile(year);
        if (!file.isFile()) {
            return names;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                if (space > 0) {
                    names.put(line.substring(0, space), line.substring(space + 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }
}
