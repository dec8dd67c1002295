import com.garmevel.calendar.LunarDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Build step: writes the month grid assets lunars/lunar_<year*100 + month-1>.srl from LunarDate
 * for 1901 to 2099. Each of the 42 lines holds one grid cell: columns 0-4 the Sunday-first cell's
 * "<month>-<day>" key, right-aligned so that columns 0-1 hold the month (RemindManager names the
 * lunar birthday files by them), 6-7 its remark, 9-13 and 15-16 the same for the Monday-first grid.
 * Usage: java -cp <classes> LunarAssets.java <assets dir>
 */
public class LunarAssets {
    private static final Map<String, String> LUNAR_FESTIVALS = new HashMap<>();
    private static final Map<String, String> SOLAR_FESTIVALS = new HashMap<>();

    static {
        LUNAR_FESTIVALS.put("正-初一", "春节");
        LUNAR_FESTIVALS.put("正-十五", "元宵");
        LUNAR_FESTIVALS.put("五-初五", "端午");
        LUNAR_FESTIVALS.put("七-初七", "七夕");
        LUNAR_FESTIVALS.put("八-十五", "中秋");
        LUNAR_FESTIVALS.put("九-初九", "重阳");
        LUNAR_FESTIVALS.put("腊-初八", "腊八");
        SOLAR_FESTIVALS.put("1-1", "元旦");
        SOLAR_FESTIVALS.put("2-14", "情人");
        SOLAR_FESTIVALS.put("3-8", "妇女");
        SOLAR_FESTIVALS.put("3-12", "植树");
        SOLAR_FESTIVALS.put("5-1", "劳动");
        SOLAR_FESTIVALS.put("5-4", "青年");
        SOLAR_FESTIVALS.put("6-1", "儿童");
        SOLAR_FESTIVALS.put("7-1", "建党");
        SOLAR_FESTIVALS.put("8-1", "建军");
        SOLAR_FESTIVALS.put("9-10", "教师");
        SOLAR_FESTIVALS.put("10-1", "国庆");
        SOLAR_FESTIVALS.put("12-25", "圣诞");
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args[0], "lunars");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        for (int year = 1901; year <= 2099; year++) {
            for (int month = 1; month <= 12; month++) {
                File file = new File(dir, "lunar_" + (year * 100 + month - 1) + ".srl");
                try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                    Calendar sunday = firstCell(year, month, 0);
                    Calendar monday = firstCell(year, month, 1);
                    for (int i = 0; i < 42; i++) {
                        out.write(cell(sunday) + " " + cell(monday) + "\n");
                        sunday.add(Calendar.DATE, 1);
                        monday.add(Calendar.DATE, 1);
                    }
                }
            }
        }
    }

    /**
     * The first cell of the grid as Month lays it out: the week start on or before the first.
     */
    private static Calendar firstCell(int year, int month, int weekStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1, 12, 0);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - 1 - weekStart + 7) % 7;
        calendar.add(Calendar.DATE, -offset);
        return calendar;
    }

    private static String cell(Calendar day) {
        LunarDate lunar = new LunarDate(day.getTime());
        String key = lunar.getMonthText() + "-" + lunar.getDayText();
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DATE, 1);
        LunarDate tomorrow = new LunarDate(next.getTime());
        String remark = LUNAR_FESTIVALS.get(key);
        if (remark == null && "正-初一".equals(tomorrow.getMonthText() + "-" + tomorrow.getDayText())) {
            remark = "除夕";
        }
        if (remark == null) {
            remark = SOLAR_FESTIVALS.get((day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH));
        }
        if (remark == null && "初一".equals(lunar.getDayText())) {
            String month = lunar.getMonthText();
            remark = month.length() == 1 ? month + "月" : month;
        }
        if (remark == null) {
            remark = lunar.getDayText();
        }
        return String.format("%5s %s", key, remark);
    }
}
