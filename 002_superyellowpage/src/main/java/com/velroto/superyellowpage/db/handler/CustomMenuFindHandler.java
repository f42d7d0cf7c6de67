/*
 * Turns the first row of a query cursor into a CustomMenu that carries only its title, or returns
 * null when the cursor is null or has no further row.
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
public final class CustomMenuFindHandler implements CursorHandler<CustomMenu> {

	private static CustomMenu readTitleMenu(Cursor cursor) throws SQLException {
		if (cursor != null && cursor.moveToNext()) {
			CustomMenu menu = new CustomMenu();
			menu.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			return menu;
		}
		return null;
	}

	@Override
	public Object handle(Cursor cursor) throws SQLException {
		// moveToNext on a fresh cursor lands on the first row; any later rows are ignored.
		if (cursor != null && cursor.moveToNext()) {
			CustomMenu menu = new CustomMenu();
			menu.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			return menu;
		}
		return null;
	}
}
