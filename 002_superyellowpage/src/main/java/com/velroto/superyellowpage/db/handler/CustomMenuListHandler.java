/*
 * Reads every remaining row of a cursor into a list of CustomMenu objects with title, subtitle,
 * icon, url and shop id, in cursor order.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.CustomMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义操作菜单内容(列表)
 * 
 */
public final class CustomMenuListHandler implements CursorHandler<List<CustomMenu>> {

	/**
	 * Static twin of handle, with the same loop and result.
	 */
	private static List<CustomMenu> readCustomMenuList(Cursor cursor) throws SQLException {
		List<CustomMenu> list = new ArrayList<CustomMenu>();
		while (cursor != null && cursor.moveToNext()) {
			CustomMenu menu = new CustomMenu();
			menu.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			menu.setSubTitle(cursor.getString(cursor.getColumnIndex("subtitle")));
			menu.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			menu.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			menu.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			list.add(menu);
		}
		return list;
	}

	@Override
	public Object handle(Cursor cursor) throws SQLException {
		List<CustomMenu> list = new ArrayList<CustomMenu>();
		// The loop ends after the last row; a null or empty cursor gives an empty list, never
		// null. Example: a three-row cursor yields a list of three menus.
		while (cursor != null && cursor.moveToNext()) {
			CustomMenu menu = new CustomMenu();
			menu.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			menu.setSubTitle(cursor.getString(cursor.getColumnIndex("subtitle")));
			menu.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			menu.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			// shop_id, like the other four columns, must be selected by the query for its index
			// lookup to find it.
			menu.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			list.add(menu);
		}
		return list;
	}
}
