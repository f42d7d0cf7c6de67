/*
 * Maps the first remaining row of a cursor to a CustomMenu with title, subtitle, icon, url and
 * shop id, or returns null when there is no row.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.CustomMenu;

/**
 * 自定义操作菜单内容(单个)
 * 
 */
public final class CustomMenuHandler implements CursorHandler<CustomMenu> {

	/**
	 * Same mapping as handle, callable without an instance.
	 */
	private static CustomMenu readCustomMenu(Cursor cursor) throws SQLException {
		if (cursor != null && cursor.moveToNext()) {
			CustomMenu menu = new CustomMenu();
			menu.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			menu.setSubTitle(cursor.getString(cursor.getColumnIndex("subtitle")));
			menu.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			menu.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			// Every column read here must be in the query's projection, since each value is looked
			// up by name.
			menu.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			return menu;
		}
		return null;
	}

	@Override
	public Object handle(Cursor cursor) throws SQLException {
		// A null cursor and an empty cursor both give null, so callers must check the result.
		if (cursor != null && cursor.moveToNext()) {
			CustomMenu menu = new CustomMenu();
			menu.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			menu.setSubTitle(cursor.getString(cursor.getColumnIndex("subtitle")));
			menu.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			menu.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			menu.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			return menu;
		}
		return null;
	}
}
