package com.velroto.sdk.smartsms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of ContentInfo's instruction and service lists. It has no fields yet, so it parcels as
 * nothing.
 */
public class Menu implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}

	public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
		public Menu createFromParcel(Parcel in) {
			// Nothing was written, so nothing is read back; a new Menu is the whole state.
			return new Menu();
		}

		public Menu[] newArray(int size) {
			return new Menu[size];
		}
	};
}
