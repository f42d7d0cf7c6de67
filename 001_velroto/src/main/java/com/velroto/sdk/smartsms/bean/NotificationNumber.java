package com.velroto.sdk.smartsms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A number that sends notification SMS, and the name of who sends from it.
 */
public class NotificationNumber implements Parcelable {
	private String number;
	private String name;

	/**
	 * For building by setters; CREATOR goes through the Parcel constructor.
	 */
	public NotificationNumber() {
	}

	/**
	 * Used by CREATOR.
	 */
	protected NotificationNumber(Parcel in) {
		readFromParcel(in);
	}

	public void setNumber(String number) {
		this.number = number;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel reads these values back in the same order.
		out.writeString(number);
		out.writeString(name);
	}

	/**
	 * Must read in the order writeToParcel writes: number, then name. A null field travels as null
	 * through writeString and readString.
	 */
	private void readFromParcel(Parcel in) {
		number = in.readString();
		name = in.readString();
	}

	public static final Parcelable.Creator<NotificationNumber> CREATOR = new Parcelable.Creator<NotificationNumber>() {
		public NotificationNumber createFromParcel(Parcel in) {
			return new NotificationNumber(in);
		}

		public NotificationNumber[] newArray(int size) {
			return new NotificationNumber[size];
		}
	};
}
