/*
 * Reads only shop_id from the first cursor row into a Comments object, so a query can select just
 * that column; a null or empty cursor gives null.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.Comments;

/**
 * 点评返回结果集
 * 
 */
public final class DianPingFindHandler implements CursorHandler<Comments> {

	/**
	 * Static twin of handle.
	 */
	private static Comments readShopIdComments(Cursor cursor) throws SQLException {
		if (cursor != null && cursor.moveToNext()) {
			Comments comments = new Comments();
			comments.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			return comments;
		}
		return null;
	}

	@Override
	public Object handle(Cursor cursor) throws SQLException {
		// Rows after the first are never read.
		if (cursor != null && cursor.moveToNext()) {
			Comments comments = new Comments();
			comments.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			return comments;
		}
		return null;
	}

}
