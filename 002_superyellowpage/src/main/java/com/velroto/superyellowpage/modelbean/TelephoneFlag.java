/*
 * Pairs a tag type string with a count and crosses Intent and process boundaries as a Parcelable.
 * It writes the string and then the int, and CREATOR calls the protected constructor, which reads
 * them back through readFromParcel.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 号码被标记的类型与人数
 */
public class TelephoneFlag implements Parcelable {
	private String type;
	/**
	 * num is 0 until set, and toString shows it next to the type, for example "TelephoneFlag
	 * [type=null, num=0]" for a new object.
	 */
	private int num;

	public TelephoneFlag() {
	}

	protected TelephoneFlag(Parcel in) {
		readFromParcel(in);
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return "TelephoneFlag [type=" + type + ", num=" + num + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel reads these values back in the same order.
		out.writeString(type);
		out.writeInt(num);
	}

	private void readFromParcel(Parcel in) {
		type = in.readString();
		num = in.readInt();
	}

	public static final Parcelable.Creator<TelephoneFlag> CREATOR = new Parcelable.Creator<TelephoneFlag>() {
		public TelephoneFlag createFromParcel(Parcel in) {
			return new TelephoneFlag(in);
		}

		public TelephoneFlag[] newArray(int size) {
			return new TelephoneFlag[size];
		}
	};
}
