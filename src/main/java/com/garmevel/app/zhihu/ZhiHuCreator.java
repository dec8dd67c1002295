/*
 * Parcelable creator that rebuilds ZhiHu items through their Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.garmevel.app.zhihu;

import android.os.Parcel;
import android.os.Parcelable;

final class ZhiHuCreator implements Parcelable.Creator<ZhiHu> {
    @Override
    public ZhiHu createFromParcel(Parcel in) {
        return new ZhiHu(in);
    }

    @Override
    public ZhiHu[] newArray(int size) {
        return new ZhiHu[size];
    }
}
