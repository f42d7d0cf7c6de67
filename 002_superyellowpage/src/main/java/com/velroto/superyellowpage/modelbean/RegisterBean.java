/*
 * Carries a registration reply's status code, timestamp and sig; only status has a getter, and all
 * three travel through a Parcel in one fixed order.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean类，封装注册请求的返回数据
 */
public class RegisterBean implements Parcelable {
	private int status;
	private long timeStamp;
	private String sig;

	public RegisterBean() {
	}

	protected RegisterBean(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The only readable field; timeStamp and sig leave the object only through writeToParcel.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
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
		out.writeLong(timeStamp);
		out.writeString(sig);
	}

	/**
	 * Mirrors writeToParcel as int, long, string; reading them in another order would mix the
	 * timestamp's bytes into status and sig.
	 */
	private void readFromParcel(Parcel in) {
		status = in.readInt();
		timeStamp = in.readLong();
		sig = in.readString();
	}

	public static final Parcelable.Creator<RegisterBean> CREATOR = new Parcelable.Creator<RegisterBean>() {
		public RegisterBean createFromParcel(Parcel in) {
			return new RegisterBean(in);
		}

		public RegisterBean[] newArray(int size) {
			return new RegisterBean[size];
		}
	};
}
