/*
 * Reminder model that can be passed in a Parcel or as a single text line. encode joins type, time
 * and seven Base64 fields with "_", and parse splits and decodes that line back into this object.
 * setTime also rebuilds dateText in a format chosen by type, so type must be assigned before time;
 * parseInto and readFromParcel both follow that order. Equality and hashing use uuid when present,
 * otherwise time, title, content and category.
 */
package com.garmevel.remind;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Remind implements Parcelable {
	long createdAt;
	public int type = 1632;
	public String uuid = "";
	public String title = "";
	public String content = "";
	public String detail = "";
	public String memo = "";
	public String link = "";
	public String category = "";

	private long time;
	private String dateText = "";

	public Remind() {
		// Each new instance gets a random uuid, so equals normally compares by uuid.
		uuid = UUID.randomUUID().toString();
	}

	// 1632/1634: full date, 1636: month and day, 1638: lunar month and day
	public void setTime(long time) {
		this.time = time;
		// Any other type leaves dateText as it was, so the text may belong to an earlier time.
		if (type == 1632 || type == 1634) {
			Date date = new Date(this.time);
			// The M and d patterns have no zero padding, so single-digit months and days stay one
			// digit.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE);
			this.dateText = dateFormat.format(date);
		} else if (type == 1636) {
			Date date = new Date(this.time);
			SimpleDateFormat dateFormat = new SimpleDateFormat("M-d", Locale.CHINESE);
			this.dateText = dateFormat.format(date);
		} else if (type == 1638) {
			LunarDate lunar = new LunarDate(this.time);
			this.dateText = lunar.getMonth() + "-" + lunar.getDay();
		}
	}

	public long getTime() {
		return this.time;
	}

	public String getDateText() {
		return this.dateText;
	}

	public Remind(Parcel parcel) {
		// this() assigns a random uuid first, and readFromParcel then overwrites it with the
		// parceled one.
		this();
		readFromParcel(parcel);
	}

	public void parse(String cipherText) {
		// Null or empty input leaves every field unchanged.
		if (TextUtils.isEmpty(cipherText)) {
			return;
		}
		parseInto(cipherText, this);
	}

	// Empty optional fields are stored as "`"
	public String encode() {
		// A missing uuid is replaced only in the output; the field itself stays empty.
		String recode = TextUtils.isEmpty(this.uuid) ? UUID.randomUUID().toString() : this.uuid;
		String relink = TextUtils.isEmpty(this.link) ? "`" : this.link;
		String recategory = TextUtils.isEmpty(this.category) ? "`" : this.category;
		String redetail = TextUtils.isEmpty(this.detail) ? "`" : this.detail;
		String rememo = TextUtils.isEmpty(this.memo) ? "`" : this.memo;
		StringBuilder builder = new StringBuilder();
		builder.append(this.type).append("_");
		builder.append(this.time).append("_");
		// Standard Base64 never uses '_', so the separator is unambiguous. DEFAULT mode inserts
		// line breaks, which the final replace removes. getBytes uses the platform charset on both
		// sides.
		builder.append(new String(Base64.encode(recode.getBytes(), Base64.DEFAULT))).append("_");
		// Title and content get no "`" marker, so an empty one becomes an empty segment such as
		// "1632_0_x__..."; split keeps inner empty segments, and category is never empty because
		// of its marker.
		builder.append(new String(Base64.encode(this.title.getBytes(), Base64.DEFAULT))).append("_");
		builder.append(new String(Base64.encode(this.content.getBytes(), Base64.DEFAULT))).append("_");
		builder.append(new String(Base64.encode(redetail.getBytes(), Base64.DEFAULT))).append("_");
		builder.append(new String(Base64.encode(rememo.getBytes(), Base64.DEFAULT))).append("_");
		// Example: an empty link is written as "`", which encodes to "YA==".
		builder.append(new String(Base64.encode(relink.getBytes(), Base64.DEFAULT))).append("_");
		builder.append(new String(Base64.encode(recategory.getBytes(), Base64.DEFAULT)));
		return builder.toString().replace("\n", "");
	}

	private void parseInto(String cipherText, Remind into) {
		String[] split = cipherText.split("_");
		// Input with any other number of parts is ignored silently. A non-numeric type or time
		// throws NumberFormatException.
		if (split.length == 9) {
			into.type = Integer.valueOf(split[0]);
			// Type is set on the line above this one, so dateText uses the decoded type's format.
			into.setTime(Long.valueOf(split[1]));
			into.uuid = new String(Base64.decode(split[2].getBytes(), Base64.DEFAULT));
			into.title = new String(Base64.decode(split[3].getBytes(), Base64.DEFAULT));
			into.content = new String(Base64.decode(split[4].getBytes(), Base64.DEFAULT));
			into.detail = new String(Base64.decode(split[5].getBytes(), Base64.DEFAULT));
			into.memo = new String(Base64.decode(split[6].getBytes(), Base64.DEFAULT));
			into.link = new String(Base64.decode(split[7].getBytes(), Base64.DEFAULT));
			into.category = new String(Base64.decode(split[8].getBytes(), Base64.DEFAULT));
			if (!TextUtils.isEmpty(into.uuid)) {
				// A "`" uuid is replaced by a fresh random uuid instead of being cleared.
				if ("`".equals(into.uuid)) {
					into.uuid = UUID.randomUUID().toString();
				}
			}
			// The "`" marker written by encode turns back into an empty string.
			if (!TextUtils.isEmpty(into.link)) {
				if ("`".equals(into.link)) {
					into.link = "";
				}
			}
			if (!TextUtils.isEmpty(into.category)) {
				if ("`".equals(into.category)) {
					into.category = "";
				}
			}
			if (!TextUtils.isEmpty(into.detail)) {
				if ("`".equals(into.detail)) {
					into.detail = "";
				}
			}
			if (!TextUtils.isEmpty(into.memo)) {
				if ("`".equals(into.memo)) {
					into.memo = "";
				}
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("------ REMIND ------").append("\n");
		builder.append("ID: ").append(this.uuid).append("\n");
		builder.append("TITLE: ").append(this.title).append("\n");
		builder.append("CONTENT: ").append(this.content).append("\n");
		builder.append("--------------------");
		return builder.toString().trim();
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof Remind)) {
			return false;
		}
		Remind another = (Remind) object;
		// The branch is chosen only by this object's uuid; when it is empty, the time and three
		// text fields are compared.
		return TextUtils.isEmpty(this.uuid) ? another.time == this.time && another.title.equals(this.title)
				&& another.content.equals(this.content) && another.category.equals(this.category) : another.uuid
				.equals(this.uuid);
	}

	@Override
	public int hashCode() {
		// Uses the same branch as equals. Example: an empty uuid with time 1000 contributes
		// (int)17000 on top of 37 and the string hashes.
		return TextUtils.isEmpty(this.uuid) ? 37 + (int) (17L * this.time) + 17 * this.title.hashCode() + 17
				* this.content.hashCode() + 17 * this.category.hashCode() : 37 + 17
				* this.uuid.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel source) {
		// The read order must match writeToParcel exactly. dateText is not parceled; setTime
		// rebuilds it from the type read just before.
		this.type = source.readInt();
		this.setTime(source.readLong());
		this.uuid = source.readString();
		this.title = source.readString();
		this.content = source.readString();
		this.detail = source.readString();
		this.memo = source.readString();
		this.link = source.readString();
		this.category = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeLong(this.time);
		dest.writeString(this.uuid);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.detail);
		dest.writeString(this.memo);
		dest.writeString(this.link);
		dest.writeString(this.category);
	}

	public static final Parcelable.Creator<Remind> CREATOR = new RemindCreator();

}
