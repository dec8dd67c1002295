/*
 * Holds a year and month together with the reminders loaded for it, kept both as an ordered list
 * and as a map keyed by string. reloadReminds empties both and hands them to the set loader to
 * refill. refresh starts a load for the stored month through RemindManager2.
 */
package com.garmevel.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Only the year and month are parceled. The reminders and the loader are not, so they start empty
 * after unparceling.
 */
public class Extend implements Parcelable {

    public static final Parcelable.Creator<Extend> CREATOR = new ExtendCreator();

    private int year;
    private int month;

    /**
     * The same two instances are kept for the object's life. reloadReminds clears them in place
     * and passes them on, so holders of these references see the new contents.
     */
    LinkedList<Remind> reminds = new LinkedList<>();
    HashMap<String, Remind> remindMap = new HashMap<>();
    RemindsLoadedListener loader;

    public Extend() {
    }

    public Extend(Parcel source) {
        readFromParcel(source);
    }

    public void setLoader(RemindsLoadedListener loader) {
        this.loader = loader;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // A null Parcel leaves year and month at 0.
        if (in != null) {
            int year = in.readInt();
            int month = in.readInt();
            setDate(year, month);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (out != null) {
            out.writeInt(year);
            out.writeInt(month);
        }
    }

    public void setDate(int year, int month) {
        if (this.year != year || this.month != month) {
            this.year = year;
            this.month = month;
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void reloadReminds() {
        reminds.clear();
        remindMap.clear();
        if(loader != null) {
            // Without a loader, the collections stay empty after the clear.
            loader.onRemindsLoaded(reminds, remindMap);
        }
    }

    public void refresh() {
        loadReminds(year, month);
    }

    private void loadReminds(final int year, final int month) {

        RemindManager2 manager = RemindManager2.getInstance();
        // A new list for this load, separate from the reminds field; the step object receives it
        // along with this Extend.
        final LinkedList<Remind> reminds = new LinkedList<>();

        manager.loadNotes(year, month, new RemindAddFirstStep(this, reminds, manager, year, month));
    }
}
