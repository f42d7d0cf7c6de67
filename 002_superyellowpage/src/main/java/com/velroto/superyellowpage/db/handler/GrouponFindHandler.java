/*
 * Maps the first cursor row to a Groupon holding only its shop id, returning null when the cursor
 * is null or empty; the query therefore needs only the shop_id column.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.Groupon;

/**
 * 团购返回结果集
 */
public final class GrouponFindHandler implements CursorHandler<Groupon> {

	private static Groupon readGrouponShopId(Cursor cursor) throws SQLException {
		if (cursor != null && cursor.moveToNext()) {
			Groupon groupon = new Groupon();
			groupon.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			return groupon;
		}
		return null;
	}

	@Override
	public Object handle(Cursor cursor) throws SQLException {
		// Any rows after the first stay unread.
		if (cursor != null && cursor.moveToNext()) {
			Groupon groupon = new Groupon();
			groupon.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			return groupon;
		}
		return null;
	}

}
