/*
 * Wraps a Category and pairs it with a short shop list that is set separately. Most getters
 * forward to the wrapped category. getShopList returns the category's own list, not shortShopList.
 */
package com.velroto.superyellowpage.modelbean;

import java.util.List;

/**
 * 包装分类对象，并附带简短的商家列表
 */
public class CategoryWrapper {
	/**
	 * Set by the constructor. Every forwarding method and toString dereference it, so a null
	 * category makes them throw NullPointerException.
	 */
	private Category category;
	/**
	 * Stays null until setShortShopList is called.
	 */
	private List<ShopItem> shortShopList;
	public boolean isHightLight() {
		return category.isHightLight();
	}
	public Category getCategory() {
		return category;
	}
	public void setCategory(Category category) {
		this.category = category;
	}
	public List<ShopItem> getShortShopList() {
		return shortShopList;
	}
	public void setShortShopList(List<ShopItem> shortShopList) {
		this.shortShopList = shortShopList;
	}

	public CategoryWrapper(Category category) {
		super();
		this.category = category;
	}

	public String getLink() {
		return category.getLink();
	}

	public String getIcon() {
		return category.getIcon();
	}

	public List<CustomMenu> getCustomList() {
		return category.getCustomList();
	}

	public List<ShopItem> getShopList() {
		return category.getShopList();
	}

	public int getLoc() {
		return category.getLoc();
	}

	public String getId() {
		return category.getId();
	}

	public String getPid() {
		return category.getPid();
	}

	public String getName() {
		return category.getName();
	}

	/**
	 * Renames the wrapped Category itself, so other holders of that object see the new name.
	 */
	public void setName(String name) {
		category.setName(name);
	}

	public int getHot() {
		return category.getHot();
	}

	@Override
	public String toString() {
		// Reports only category fields; shortShopList is left out.
		return "Category [id=" + category.getId() + ", name=" + category.getName() + ", pid=" + category.getPid() + ", loc="
				+ category.getLoc() + ", " + "hot=" + category.getHot() + "]";
	}
}
