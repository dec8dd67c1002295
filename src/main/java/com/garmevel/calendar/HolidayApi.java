/*
 * Retrofit service whose single GET call emits the holiday response body as a String through an
 * RxJava Observable.
 */
package com.garmevel.calendar;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface HolidayApi {

    @GET("/holiday/get/")
    Observable<String> getHolidays();
}
