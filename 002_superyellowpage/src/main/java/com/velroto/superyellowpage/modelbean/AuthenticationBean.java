/*
 * Holds the status, id, timestamp and signature returned by an access request and lets Android
 * pass it between components as a Parcel. writeToParcel flattens the four fields, and CREATOR
 * rebuilds an instance through the protected constructor, which calls readFromParcel.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean类，用于封装第一个access请求的返回数据
 */
public class AuthenticationBean implements Parcelable {
	/**
	 * An unset bean reports -1 here rather than Java's default 0.
	 */
	private int status = -1;
	private String auth_id;
	private long timestamp;
	private String sig;
	
	public AuthenticationBean() {
	}
	
	/**
	 * Reads fields by position, not by name, so the parcel must have been written by
	 * writeToParcel.
	 */
	protected AuthenticationBean(Parcel in) {
		readFromParcel(in);
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getAuthId() {
		return auth_id;
	}
	public void setAuthId(String auth_id) {
		this.auth_id = auth_id;
	}
	public long getTimeStamp() {
		return timestamp;
	}
	public void setTimeStamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getSig() {
		return sig;
	}
	public void setSig(String sig) {
		this.sig = sig;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel reads these values back in the same order.
		out.writeInt(status);
		out.writeString(auth_id);
		out.writeLong(timestamp);
		out.writeString(sig);
	}

	private void readFromParcel(Parcel in) {
		status = in.readInt();
		auth_id = in.readString();
		timestamp = in.readLong();
		sig = in.readString();
	}

	/**
	 * Android looks up this public static field by the name CREATOR to unparcel the bean; newArray
	 * returns an array of the given size whose elements are all null.
	 */
	public static final Parcelable.Creator<AuthenticationBean> CREATOR = new Parcelable.Creator<AuthenticationBean>() {
		public AuthenticationBean createFromParcel(Parcel in) {
			return new AuthenticationBean(in);
		}

		public AuthenticationBean[] newArray(int size) {
			return new AuthenticationBean[size];
		}
	};
}
