/*
 * Holds the six string parts of an intent-like action (action, category, data, type, package name,
 * title) and carries them in a Parcel. writeToParcel and readFromParcel use one fixed field order.
 * The Parcel constructor runs readFromParcel, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Intent parts of a home item, filled by the framework app. Parcelable to cross the binder,
 * Serializable because CustomMenu carries it inside a serialized ShopItem.
 */
public class ActionMenu implements Parcelable, Serializable {
	private String action;
	private String category;
	private String data;
	private String type;
	private String packageName;
	private String title;

	public ActionMenu() {
	}

	/**
	 * Called by CREATOR; fills every field from the parcel in writeToParcel's order.
	 */
	protected ActionMenu(Parcel in) {
		readFromParcel(in);
	}

	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * category and packageName have getters but no setters; in this class only readFromParcel
	 * assigns them.
	 */
	public String getCategory() {
		return category;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return "ActionMenu [action=" + action + ", category=" + category + ", data=" + data +
				", type=" + type + ", packageName=" + packageName + ", title=" + title + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel reads these values back in the same order.
		out.writeString(action);
		out.writeString(category);
		out.writeString(data);
		out.writeString(type);
		out.writeString(packageName);
		out.writeString(title);
	}

	/**
	 * Must mirror writeToParcel exactly: strings carry no names, so adding, removing or reordering
	 * a field on one side alone shifts every later value.
	 */
	private void readFromParcel(Parcel in) {
		action = in.readString();
		category = in.readString();
		data = in.readString();
		type = in.readString();
		packageName = in.readString();
		title = in.readString();
	}

	public static final Parcelable.Creator<ActionMenu> CREATOR = new Parcelable.Creator<ActionMenu>() {
		public ActionMenu createFromParcel(Parcel in) {
			return new ActionMenu(in);
		}

		// Parcel uses this to create typed arrays; the slots start null.
		public ActionMenu[] newArray(int size) {
			return new ActionMenu[size];
		}
	};
}
