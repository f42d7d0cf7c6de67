/*
 * Holds a promotion image, its link, a target package, a link type string and an optional
 * ActionMenu, and passes them through a Parcel. writeToParcel and readFromParcel share one order,
 * with the ActionMenu nested last as a Parcelable.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推广图
 */
public class Promotion implements Parcelable {
	private String image;
	private String link;
	private String destPkg;
	/**
	 * linkType is a string, so callers compare text such as "1" rather than numbers.
	 */
	private String linkType;  //0, 1 or 2
	private ActionMenu actionMenu;

	public Promotion() {
	}

	protected Promotion(Parcel in) {
		readFromParcel(in);
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getDestPkg() {
		return destPkg;
	}
	public void setDestPkg(String destPkg) {
		this.destPkg = destPkg;
	}
	public String getLinkType() {
		return linkType;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	public ActionMenu getActionMenu() {
		return actionMenu;
	}
	public void setActionMenu(ActionMenu actionMenu) {
		this.actionMenu = actionMenu;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel reads these values back in the same order.
		out.writeString(image);
		out.writeString(link);
		out.writeString(destPkg);
		out.writeString(linkType);
		// Flags are 0; a null actionMenu becomes a null marker and reads back as null.
		out.writeParcelable(actionMenu, 0);
	}

	private void readFromParcel(Parcel in) {
		image = in.readString();
		link = in.readString();
		destPkg = in.readString();
		linkType = in.readString();
		// The class loader lets Parcel find ActionMenu when it rebuilds it; this read must stay
		// last to match the write.
		actionMenu = in.readParcelable(getClass().getClassLoader());
	}

	public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
		public Promotion createFromParcel(Parcel in) {
			return new Promotion(in);
		}

		public Promotion[] newArray(int size) {
			return new Promotion[size];
		}
	};
}
