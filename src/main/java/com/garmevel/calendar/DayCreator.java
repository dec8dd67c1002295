/*
 * Parcelable creator for Day: createFromParcel rebuilds a Day through its Parcel constructor,
 * newArray allocates a typed Day array, and typed helpers sit behind the raw-type interface
 * methods.
 */
package com.garmevel.calendar;

import android.os.Parcel;
import android.os.Parcelable;

final class DayCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return this.createDay(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newDayArray(size);
    }

    public Day createDay(Parcel source) {
        return new Day(source);
    }

    public Day[] newDayArray(int size) {
        return new Day[size];
    }
}
