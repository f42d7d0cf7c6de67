package com.velroto.sdk.smartsms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of ContentInfo's order list. It has no fields yet, so it parcels as nothing.
 */
public class OrderItem implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}

	public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
		public OrderItem createFromParcel(Parcel in) {
			// Nothing was written, so nothing is read back; a new OrderItem is the whole state.
			return new OrderItem();
		}

		public OrderItem[] newArray(int size) {
			return new OrderItem[size];
		}
	};
}
