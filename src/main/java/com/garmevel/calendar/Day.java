/*
 * Models one calendar cell: its date, display texts, state flags and on-screen bounds. Bounds are
 * kept in four shorts, set through setBounds and read back as a new Rect. The Parcelable methods
 * write the date, texts and flags in a fixed order but not the bounds, so an unparceled Day starts
 * with empty bounds.
 */
package com.garmevel.calendar;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class Day implements Parcelable, Observer {

    /**
     * month and dayOfMonth are plain ints with no range check.
     */
    public int year;
    public int month;
    public int dayOfMonth;
    public int weekIndex;
    public String solarText;
    public String monthDayText;
    public String lunarText;
    /**
     * The default constructor sets this to "". The Parcel constructor reads whatever was written,
     * which may be null.
     */
    public String remark;

    public boolean showing;
    public boolean today;
    public boolean selected;
    public boolean showRemark;
    public boolean weekend;
    public boolean festival;
    public boolean marked;
    public boolean hasRemind;

    /**
     * Coordinates are cut to 16 bits by setBounds, which keeps only the low bits, so 40000 becomes
     * -25536.
     */
    private short left;
    private short right;
    private short top;
    private short bottom;

    public Day() {
        remark = "";
    }

    /**
     * A zero or negative width or height counts as empty, so a new or cleared Day is empty.
     */
    public boolean isEmpty() {
        return right - left <= 0
                || bottom - top <= 0;
    }

    public void clearBounds() {
        left = top = right = bottom = 0;
    }

    /**
     * The int arguments are narrowed by the cast, with no clamping.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.left = (short) left;
        this.top = (short) top;
        this.right = (short) right;
        this.bottom = (short) bottom;
    }

    /**
     * Returns a new Rect on each call, so changing it does not move the Day.
     */
    public Rect getBounds() {
        Rect bounds = new Rect();
        bounds.set(left, top, right, bottom);
        return bounds;
    }

    /**
     * Registered as an Observer, but it ignores every update.
     */
    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public String toString() {
        // Ends with Object.toString, the class name and hash code, which tells instances apart.
        return String.format(Locale.CHINESE, "%d-%d-%d [show:%d]\n%s",
                this.year,
                this.month,
                this.dayOfMonth,
                showing ? 1 : 0,
                super.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Each boolean takes one byte, and 1
     * means true.
     */
    public void readFromParcel(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        dayOfMonth = in.readInt();
        weekIndex = in.readInt();
        solarText = in.readString();
        monthDayText = in.readString();
        lunarText = in.readString();
        remark = in.readString();
        showing = in.readByte() == 1;
        today = in.readByte() == 1;
        selected = in.readByte() == 1;
        showRemark = in.readByte() == 1;
        weekend = in.readByte() == 1;
        festival = in.readByte() == 1;
        marked = in.readByte() == 1;
        hasRemind = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(year);
        out.writeInt(month);
        out.writeInt(dayOfMonth);
        out.writeInt(weekIndex);
        out.writeString(solarText);
        out.writeString(monthDayText);
        out.writeString(lunarText);
        out.writeString(remark);
        out.writeByte((byte) (showing ? 1 : 0));
        out.writeByte((byte) (today ? 1 : 0));
        out.writeByte((byte) (selected ? 1 : 0));
        out.writeByte((byte) (showRemark ? 1 : 0));
        out.writeByte((byte) (weekend ? 1 : 0));
        out.writeByte((byte) (festival ? 1 : 0));
        out.writeByte((byte) (marked ? 1 : 0));
        out.writeByte((byte) (hasRemind ? 1 : 0));
    }

    public static final Parcelable.Creator<Day> CREATOR = new DayCreator();

    public Day(Parcel source) {
        readFromParcel(source);
    }
}
