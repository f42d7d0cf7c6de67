/*
 * Holds the verdict of an SMS check and moves it across Android Parcels: whether it is an ad,
 * whether it is high risk, an interception suggestion code, whether an intercept keyword was
 * found, and whether the message is a notice.
 */
package com.velroto.sdk.smartsms.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsCheckResult implements Parcelable{

	public static final Parcelable.Creator<SmsCheckResult> CREATOR = new Parcelable.Creator<SmsCheckResult>()
	{
		public SmsCheckResult createFromParcel(Parcel source)
		{
			return new SmsCheckResult(source);
		}
 
		public SmsCheckResult[] newArray(int size)
		{
			return new SmsCheckResult[size];
		}
	};

	public SmsCheckResult()
	{
	}

	/**
	 * CREATOR uses this constructor to read the fields in write order.
	 */
	public SmsCheckResult(Parcel source)
	{
		readFromParcel(source);
	}

	private int contentType;//0：非广告；1：广告
	private boolean highrisk;//true为高风险，false为非高风险
	/**
	 * The value is not range-checked; any int is stored and parcelled as is.
	 */
	private int suggestion;//0：不拦截；1：拦截提示；2:直接拦截
	private boolean hasInterceptKeyword;//true 含有高风险关键字，反之不含
	private boolean isNotice;//是否为通知短信

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public boolean isHighrisk() {
		return highrisk;
	}

	public void setHighrisk(boolean highrisk) {
		this.highrisk = highrisk;
	}

	public int getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(int suggestion) {
		this.suggestion = suggestion;
	}

	public boolean isHasInterceptKeyword() {
		return hasInterceptKeyword;
	}

	public void setHasInterceptKeyword(boolean hasInterceptKeyword) {
		this.hasInterceptKeyword = hasInterceptKeyword;
	}

	public boolean isNotice() {
		return isNotice;
	}

	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is int, byte, int, byte, byte, and readFromParcel must follow it exactly. Each
		// boolean is written as one byte, 1 for true and 0 for false.
		dest.writeInt(contentType);
		dest.writeByte((byte) (highrisk ? 1 : 0));
		dest.writeInt(suggestion);
		dest.writeByte((byte) (hasInterceptKeyword ? 1 : 0));
		dest.writeByte((byte) (isNotice ? 1 : 0));
	}
	private void readFromParcel(Parcel in)
	{
		contentType = in.readInt();
		// Only a byte equal to 1 reads as true. A 0, or any other value, gives false.
		highrisk = in.readByte() == 1;
		suggestion = in.readInt();
		hasInterceptKeyword = in.readByte() == 1;
		isNotice = in.readByte() == 1;
	}

	@Override
	public String toString() {
		return "SmsCheckResult [contentType=" + contentType + ", highrisk="
				+ highrisk + ", suggestion=" + suggestion
				+ ", hasInterceptKeyword=" + hasInterceptKeyword
				+ ", isNotice=" + isNotice + "]";
	}

	@Override
	public int describeContents() {
		// Zero means no file descriptors are written.
		return 0;
	}
}
