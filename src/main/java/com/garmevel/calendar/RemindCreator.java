/*
 * Supplies the Parcelable.Creator for Remind; both overrides just delegate to public helpers that
 * call Remind's Parcel constructor or allocate the array.
 */
package com.garmevel.calendar;

import android.os.Parcel;
import android.os.Parcelable;

final class RemindCreator implements Parcelable.Creator<Remind> {
    @Override
    public Remind createFromParcel(final Parcel parcel) {
        return createRemind(parcel);
    }

    @Override
    public Remind[] newArray(final int size) {
        return newRemindArray(size);
    }

    public Remind createRemind(final Parcel parcel) {
        return new Remind(parcel);
    }

    public Remind[] newRemindArray(final int size) {
        // Elements start null; a negative size throws.
        return new Remind[size];
    }
}
