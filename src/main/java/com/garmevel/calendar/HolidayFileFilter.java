/*
 * Accepts only files whose names start with "holiday_" and end with ".srl".
 */
package com.garmevel.calendar;

import java.io.File;
import java.io.FileFilter;

final class HolidayFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.getName().startsWith("holiday_") && file.getName().endsWith(".srl");
    }
}
