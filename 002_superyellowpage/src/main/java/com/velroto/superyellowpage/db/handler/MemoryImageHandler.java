/*
 * Reads one row holding a shop_id and its old_image value into a MemoryImageBean, or returns null
 * when the cursor is null or has no row left; handle just forwards to that reader.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.MemoryImageBean;

public final class MemoryImageHandler implements CursorHandler<MemoryImageBean> {
	
	private static MemoryImageBean readMemoryImage(Cursor cursor) throws SQLException {
		if (cursor != null && cursor.moveToNext()) {
			return new MemoryImageBean(cursor.getString(cursor.getColumnIndex("shop_id")),
					cursor.getString(cursor.getColumnIndex("old_image")));
		}
		return null;
	}

	@Override
	public Object handle(Cursor cursor) throws SQLException {
		return readMemoryImage(cursor);
	}

}
