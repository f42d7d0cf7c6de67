/*
 * Id and name of one number-tag category, Parcelable so it can go through Intents. CREATOR
 * rebuilds a Tag by calling the protected constructor, which reads the two strings back through
 * readFromParcel.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 号码标记分类
 */
public class Tag implements Parcelable {
	private String id;
	private String name;

	/**
	 * Needed because the Parcel constructor removes the implicit no-argument one.
	 */
	public Tag() {
	}

	protected Tag(Parcel in) {
		readFromParcel(in);
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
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
		out.writeString(id);
		out.writeString(name);
	}

	private void readFromParcel(Parcel in) {
		id = in.readString();
		name = in.readString();
	}

	public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
		public Tag createFromParcel(Parcel in) {
			return new Tag(in);
		}

		public Tag[] newArray(int size) {
			return new Tag[size];
		}
	};
}
