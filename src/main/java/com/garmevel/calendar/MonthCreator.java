/*
 * Parcelable creator for Month. It rebuilds a Month through its Parcel constructor and allocates
 * Month arrays, and the typed helpers back the raw-typed interface methods.
 */
package com.garmevel.calendar;

import android.os.Parcel;
import android.os.Parcelable;

final class MonthCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createMonth(parcel);
    }

    public Month createMonth(Parcel parcel) {
        return new Month(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newMonthArray(size);
    }

    public Month[] newMonthArray(int size) {
        return new Month[size];
    }
}
