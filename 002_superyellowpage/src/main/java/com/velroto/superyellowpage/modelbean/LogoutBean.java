/*
 * Carries a logout reply's status code, timestamp and sig string, set through setters and passed
 * across processes in a Parcel in one field order.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean类，封装注销请求的返回数据
 */
public class LogoutBean implements Parcelable {
	private int status;
	private long timestamp;
	private String sig;

	public LogoutBean() {
	}

	protected LogoutBean(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * There are no getters, so these values leave the object only through a parcel.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setSig(String sig) {
		this.sig = sig;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel reads these values back in the same order.
		out.writeInt(status);
		out.writeLong(timestamp);
		out.writeString(sig);
	}

	/**
	 * Reads an int, a long and a string in the order writeToParcel wrote them; changing one method
	 * alone corrupts every later field.
	 */
	private void readFromParcel(Parcel in) {
		status = in.readInt();
		timestamp = in.readLong();
		sig = in.readString();
	}

	public static final Parcelable.Creator<LogoutBean> CREATOR = new Parcelable.Creator<LogoutBean>() {
		public LogoutBean createFromParcel(Parcel in) {
			return new LogoutBean(in);
		}

		public LogoutBean[] newArray(int size) {
			return new LogoutBean[size];
		}
	};
}
