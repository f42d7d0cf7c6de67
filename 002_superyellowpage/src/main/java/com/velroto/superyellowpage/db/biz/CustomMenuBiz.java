/*
 * Declares storage operations for a shop's custom menu entries, matched by shop id and title,
 * including bulk save and deletion.
 */
package com.velroto.superyellowpage.db.biz;

import com.velroto.superyellowpage.modelbean.CustomMenu;

import java.util.List;

public interface CustomMenuBiz {
	List<CustomMenu> listByShopId(String shopId);
	long insertMenu(CustomMenu menu, String shopId);
	int saveMenus(CustomMenu[] menus, String shopId);
	int updateMenu(CustomMenu menu, String shopId);
	boolean exists(String shopId, String title);
	int deleteByShopId(String shopId);
	int deleteAll();
}
