/*
 * Article item that carries an id and a title, read by Gson through the serialized names and
 * passed between Android components as a Parcelable.
 */
package com.garmevel.app.zhihu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZhiHu implements android.os.Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public ZhiHu() {
        id = "";
        title = "";
    }

    /**
     * Reads the fields in the order writeToParcel writes them, id then title; changing one order
     * without the other swaps the two values.
     */
    public ZhiHu(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title == null ? "" : title;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode use only the id. An item with a null id equals nothing, not even
        // itself.
        if (id != null && obj != null && obj instanceof ZhiHu) {
            return id.equals(((ZhiHu) obj).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<ZhiHu> CREATOR = new ZhiHuCreator();
}
