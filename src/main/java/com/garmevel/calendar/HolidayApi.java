package com.garmevel.calendar;

import io.reactivex.d_2;

/**
 * Holiday endpoint with a relative path ending in a slash.
 */
public interface HolidayApi {

    @b.c.f(a = "/holiday/get/")
    d_2<String> getHolidays();
}
