/*
 * Holds one reminder and converts it two ways. serialize and parse use a single
 * underscore-delimited string of type, time and seven Base64-encoded text fields. writeToParcel
 * and readFromParcel copy the same nine values through a Parcel in a fixed order. setTime derives
 * dateText from the time according to type, so every restore path sets type before it calls
 * setTime. Identity is the uuid when it is non-empty, otherwise time, title, content and extra2
 * together, and equals and hashCode follow the same split.
 */
package com.garmevel.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Remind implements Parcelable {
    
    public int type = Remind.REMIND_CALENDAR;
    public String uuid = "";
    public String title = "";
    public String content = "";
    public String place = "";
    public String note = "";
    public String extra1 = "";
    public String extra2 = "";
    /**
     * Display form of time, rebuilt only by setTime; it stays empty until setTime first runs.
     */
    private String dateText = "";
    
    private long time;
    
    public void setTime(long time) {
        this.time = time;
        
        // The switch reads type, so type must already hold its final value here; a type outside
        // the four constants leaves dateText unchanged.
        switch(type) {
        case REMIND_CALENDAR:
        case REMIND_CALENDAR_WITHOUT_REPEAT:
            Date date = new Date(this.time);
            // Month and day have no leading zeros and the default time zone applies, so day 9 of
            // month 3 prints as the year followed by -3-9.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE);
            dateText = format.format(date);
            break;
        case REMIND_LUNAR:
            Date monthDay = new Date(this.time);
            // Only the Gregorian month and day are kept; the year is dropped.
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("M-d", Locale.CHINESE);
            dateText = monthDayFormat.format(monthDay);
            break;
        case REMIND_LUNAR_YEAR:
            // For this type the text comes from LunarDate's month and day, not from the Gregorian
            // date.
            LunarDate lunar = new LunarDate(this.time);
            dateText = lunar.getMonth() + "-" + lunar.getDay();
            break;
        
        }
    }
    
    public long getTime() {
        return time;
    }
    
    public String getDateText() {
        return dateText;
    }
    
    long createdAt;
    
    /**
     * Type tags compared in setTime and written as the first serialized field; changing a value
     * stops older serialized strings from matching any case.
     */
    public static final int REMIND_CALENDAR = 1632;
    public static final int REMIND_CALENDAR_WITHOUT_REPEAT = 1634;
    public static final int REMIND_LUNAR = 1636;
    public static final int REMIND_LUNAR_YEAR = 1638;
    
    /**
     * Every new instance gets a random uuid, so equality is by uuid unless a caller empties it;
     * parse and readFromParcel overwrite it.
     */
    public Remind() {
        uuid = UUID.randomUUID().toString();
    }
    
    public Remind(Parcel source) {
        this();
        readFromParcel(source);
    }
    
    /**
     * Null or empty input changes nothing, and a string that does not split into exactly nine
     * parts is ignored in parseInto.
     */
    public void parse(String remindString) {
        if (!TextUtils.isEmpty(remindString)) {
            parseInto(remindString, this);
        }
    }
    
    public String serialize() {
        final String uuid = TextUtils.isEmpty(this.uuid) ? UUID.randomUUID().toString() : this.uuid;
        // Empty optional fields become a backtick because an empty value encodes to an empty
        // segment, and String.split drops trailing empty segments; an empty extra2 would leave
        // eight parts and parseInto would reject the string. parseInto maps the backtick back to
        // empty.
        final String extra1 = TextUtils.isEmpty(this.extra1) ? "`":this.extra1;
        final String extra2 = TextUtils.isEmpty(this.extra2) ? "`":this.extra2;
        final String place = TextUtils.isEmpty(this.place) ? "`":this.place;
        final String note = TextUtils.isEmpty(this.note) ? "`":this.note;
        
        // The standard Base64 alphabet has no underscore, so the underscore cannot occur inside a
        // field and works as the delimiter. Text is encoded and decoded with the platform default
        // charset.
        String remindString = type + "_"
                + time + "_"
                + new String(Base64.encode(uuid.getBytes(), Base64.DEFAULT)) + "_"
                + new String(Base64.encode(this.title.getBytes(), Base64.DEFAULT)) + "_"
                + new String(Base64.encode(this.content.getBytes(), Base64.DEFAULT)) + "_"
                + new String(Base64.encode(place.getBytes(), Base64.DEFAULT)) + "_"
                + new String(Base64.encode(note.getBytes(), Base64.DEFAULT)) + "_"
                + new String(Base64.encode(extra1.getBytes(), Base64.DEFAULT)) + "_"
                + new String(Base64.encode(extra2.getBytes(), Base64.DEFAULT));
        
        // Base64.DEFAULT wraps long output and ends it with a newline; stripping them keeps the
        // record on one line, and decoding still reads it.
        return remindString.replace("\n", "");
    }
    
    private void parseInto(String remindString, Remind remind) {
        String[] remindParts = remindString.split("_");
        
        // Any other part count leaves the target untouched and raises no error.
        if (remindParts.length == 9) {
            remind.type = Integer.valueOf(remindParts[0]);
            // type is assigned first, so setTime formats dateText for the restored type.
            remind.setTime(Long.valueOf(remindParts[1]));
            remind.uuid = new String(Base64.decode(remindParts[2].getBytes(), Base64.DEFAULT));
            remind.title = new String(Base64.decode(remindParts[3].getBytes(), Base64.DEFAULT));
            remind.content = new String(Base64.decode(remindParts[4].getBytes(), Base64.DEFAULT));
            remind.place = new String(Base64.decode(remindParts[5].getBytes(), Base64.DEFAULT));
            remind.note = new String(Base64.decode(remindParts[6].getBytes(), Base64.DEFAULT));
            remind.extra1 = new String(Base64.decode(remindParts[7].getBytes(), Base64.DEFAULT));
            remind.extra2 = new String(Base64.decode(remindParts[8].getBytes(), Base64.DEFAULT));
            
            if (!TextUtils.isEmpty(remind.uuid)) {
                // A backtick uuid is replaced with a fresh random one instead of being kept.
                if ("`".equals(remind.uuid)) {
                    remind.uuid = UUID.randomUUID().toString();
                }
            }
            
            if (!TextUtils.isEmpty(remind.extra1)) {
                if ("`".equals(remind.extra1)) {
                    remind.extra1 = "";
                }
            }
            
            if (!TextUtils.isEmpty(remind.extra2)) {
                if ("`".equals(remind.extra2)) {
                    remind.extra2 = "";
                }
            }
            
            if (!TextUtils.isEmpty(remind.place)) {
                if ("`".equals(remind.place)) {
                    remind.place = "";
                }
            }
            
            if (!TextUtils.isEmpty(remind.note)) {
                if ("`".equals(remind.note)) {
                    remind.note = "";
                }
            }
        }
    }
    
    @Override
    public String toString() {
        StringBuilder building = new StringBuilder();
        
        building.append("------ REMIND ------")
                .append("\n")
                .append("ID: ")
                .append(uuid)
                .append("\n")
                .append("TITLE: ")
                .append(title)
                .append("\n")
                .append("CONTENT: ")
                .append(content)
                .append("\n")
                .append("--------------------");
        
        return building.toString().trim();
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        
        if (o != null && o instanceof Remind) {
            final Remind remind = (Remind) o;
            
            if (TextUtils.isEmpty(uuid)) {
                equals = remind.time == time && remind.title.equals(title) && remind.content.equals(content) && remind.extra2.equals(extra2);
            } else {
                equals = remind.uuid.equals(uuid);
            }
        }
        
        return equals;
    }

    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(uuid)) {
            int hashcode = 37;
            // The int cast keeps only the low 32 bits of time. Both branches follow the same
            // fields that equals compares.
            hashcode += (int)this.time * 17;
            hashcode += this.title.hashCode() * 17;
            hashcode += this.content.hashCode() * 17;
            hashcode += this.extra2.hashCode() * 17;
            return hashcode;
        } else {
            int hashcode = 37;
            hashcode += uuid.hashCode() * 17;
            return hashcode;
        }
    }

    public static final Parcelable.Creator<Remind> CREATOR
                = new Parcelable.Creator<Remind>() {
        public Remind createFromParcel(Parcel parcel) {
            return new Remind(parcel);
        }
        
        public Remind[] newArray(int size) {
            return new Remind[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Reads in exactly the order that writeToParcel writes, so the two methods must change
     * together; type comes before setTime so that dateText matches the restored type.
     */
    public void readFromParcel(Parcel source) {
        type = source.readInt();
        setTime(source.readLong());
        uuid = source.readString();
        title = source.readString();
        content = source.readString();
        place = source.readString();
        note = source.readString();
        extra1 = source.readString();
        extra2 = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.time);
        dest.writeString(this.uuid);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.place);
        dest.writeString(this.note);
        dest.writeString(this.extra1);
        dest.writeString(this.extra2);
    }

}
