/*
 * A service entry with an id, title, subtitle, icon, link, highlight flag and an attached
 * ActionMenu, made Parcelable so it can travel in Intents and Bundles. writeToParcel flattens the
 * fields, CREATOR rebuilds an item through the protected Parcel constructor, and that constructor
 * fills the fields with readFromParcel.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务
 */
public class ServiceItem implements Parcelable {
	private String id;
	private String title;
	private String subTitle;
	private String icon;
	private String link;
	private boolean hightLight;
	private ActionMenu actionMenu;

	/**
	 * Kept because declaring the Parcel constructor removes Java's implicit no-argument
	 * constructor.
	 */
	public ServiceItem() {
	}

	protected ServiceItem(Parcel in) {
		readFromParcel(in);
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setHightLight(boolean hightLight) {
		this.hightLight = hightLight;
	}
	public ActionMenu getActionMenu() {
		return actionMenu;
	}
	public void setActionMenu(ActionMenu actionMenu) {
		this.actionMenu = actionMenu;
	}

	@Override
	public String toString() {
		return "ServiceItem [id=" + id + ", title=" + title + ", subTitle=" + subTitle +
				", icon=" + icon + ", link=" + link + ", hightLight=" + hightLight +
				", actionMenu=" + actionMenu + "]";
	}

	@Override
	public int describeContents() {
		// Zero means the flattened data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel reads these values back in the same order.
		out.writeString(id);
		out.writeString(title);
		out.writeString(subTitle);
		out.writeString(icon);
		out.writeString(link);
		// The flag is written as one byte, 1 or 0, and readFromParcel treats only 1 as true.
		out.writeByte(hightLight ? (byte) 1 : (byte) 0);
		out.writeParcelable(actionMenu, 0);
	}

	private void readFromParcel(Parcel in) {
		id = in.readString();
		title = in.readString();
		subTitle = in.readString();
		icon = in.readString();
		link = in.readString();
		hightLight = in.readByte() == 1;
		// This class's loader is passed so that the nested ActionMenu, which writeParcelable
		// stored with its class name, can be found again; a null menu comes back as null.
		actionMenu = in.readParcelable(getClass().getClassLoader());
	}

	public static final Parcelable.Creator<ServiceItem> CREATOR = new Parcelable.Creator<ServiceItem>() {
		public ServiceItem createFromParcel(Parcel in) {
			return new ServiceItem(in);
		}

		public ServiceItem[] newArray(int size) {
			return new ServiceItem[size];
		}
	};
}
