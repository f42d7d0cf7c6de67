/*
 * Models a category node with an id, a parent id, display data, nested custom menus, shops and an
 * optional ActionMenu. getLink supplies a list link when none was set. Every field round-trips
 * through a Parcel in one shared order. The two lists and the ActionMenu are written as nested
 * values, so their elements must be types a Parcel can write.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 分类
 */
public class Category implements Parcelable {
	private String id;
	private String name;
	private String pid;
	private int loc;
	private int hot;
	private String icon;
	private String link;
	private boolean hightLight;
	private List<CustomMenu> customList;
	private List<ShopItem> shopList;
	private ActionMenu actionMenu;

	public Category() {
	}

	protected Category(Parcel in) {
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
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getLoc() {
		return loc;
	}
	public void setLoc(int loc) {
		this.loc = loc;
	}
	public int getHot() {
		return hot;
	}
	public void setHot(int hot) {
		this.hot = hot;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * The server sends no link for a category, so one without a link opens its own category list.
	 */
	public String getLink() {
		// Example: with no link and id "12", returns "yulorepage-list:cat_id=12"; with a null id
		// the suffix reads "null".
		return link != null ? link : "yulorepage-list:cat_id=" + id;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public boolean isHightLight() {
		return hightLight;
	}
	public void setHightLight(boolean hightLight) {
		this.hightLight = hightLight;
	}
	public List<CustomMenu> getCustomList() {
		return customList;
	}
	public void setCustomList(List<CustomMenu> customList) {
		this.customList = customList;
	}
	public List<ShopItem> getShopList() {
		return shopList;
	}
	public void setShopList(List<ShopItem> shopList) {
		this.shopList = shopList;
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
		out.writeString(id);
		out.writeString(name);
		out.writeString(pid);
		out.writeInt(loc);
		out.writeInt(hot);
		out.writeString(icon);
		// Writes the raw field, so a null link stays null after reading and getLink still builds
		// the fallback.
		out.writeString(link);
		// The flag travels as byte 1 or 0, and readFromParcel treats only 1 as true.
		out.writeByte(hightLight ? (byte) 1 : (byte) 0);
		// writeList stores each element with its type so that readArrayList can rebuild it; a null
		// list is written as a marker and comes back as null.
		out.writeList(customList);
		out.writeList(shopList);
		// Flags are 0; a null actionMenu is written as a null marker and read back as null.
		out.writeParcelable(actionMenu, 0);
	}

	private void readFromParcel(Parcel in) {
		id = in.readString();
		name = in.readString();
		pid = in.readString();
		loc = in.readInt();
		hot = in.readInt();
		icon = in.readString();
		link = in.readString();
		hightLight = in.readByte() == 1;
		// The class loader lets Parcel find the element classes; the untyped ArrayList it returns
		// is assigned to the typed list unchecked.
		customList = in.readArrayList(getClass().getClassLoader());
		shopList = in.readArrayList(getClass().getClassLoader());
		actionMenu = in.readParcelable(getClass().getClassLoader());
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
