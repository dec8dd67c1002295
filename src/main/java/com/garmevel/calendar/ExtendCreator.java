/*
 * Parcelable creator for Extend: it rebuilds one from a Parcel through the Extend(Parcel)
 * constructor and makes Extend arrays of a given size.
 */
package com.garmevel.calendar;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtendCreator implements Parcelable.Creator {
	public Extend createExtend(Parcel p) {
		return new Extend(p);
	}

	public Extend[] newExtendArray(int size) {
		return new Extend[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createExtend(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newExtendArray(size);
	}
}
