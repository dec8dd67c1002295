package com.garmevel.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Only width and height are parceled. The reminders and the loader are not, so they start empty
 * after unparceling.
 */
public class Extend implements Parcelable {

    public static final Parcelable.Creator<Extend> CREATOR = new ExtendCreator();

    private int width;
    private int height;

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
        if (in != null) {
            int width = in.readInt();
            int height = in.readInt();
            setSize(width, height);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (out != null) {
            out.writeInt(width);
            out.writeInt(height);
        }
    }

    public void setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Empties both collections, then hands those same instances to the loader. Without a loader
     * they stay empty.
     */
    public void reloadReminds() {
        reminds.clear();
        remindMap.clear();
        if(loader != null) {
            loader.onRemindsLoaded(reminds, remindMap);
        }
    }

    public void refresh() {
        loadReminds(width, height);
    }

    /**
     * The result goes to RemindAddFirstStep with a new list, not the reminds field, so the field
     * is unchanged when this returns.
     */
    private void loadReminds(final int year, final int month) {

        RemindManager2 manager = RemindManager2.getInstance();
        final LinkedList<Remind> reminds = new LinkedList<>();

        manager.loadByMonth(year, month, new RemindAddFirstStep(this, reminds, manager, year, month));
    }
}
