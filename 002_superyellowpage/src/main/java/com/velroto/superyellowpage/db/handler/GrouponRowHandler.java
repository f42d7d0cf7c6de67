/*
 * Maps a single cursor row of the groupon columns into a Groupon, with the same column mapping as
 * GrouponListHandler. Only the row after the cursor's current position is read and any further
 * rows are left unread, so a query meant for one groupon should be filtered down to it. handle
 * delegates to the static reader and keeps no state.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.Groupon;

public final class GrouponRowHandler implements CursorHandler<Groupon> {
	
	private static Groupon readGroupon(Cursor cursor) throws SQLException {
		// A null cursor, or no row left, returns null, so callers must check the result before
		// using it.
		if (cursor != null && cursor.moveToNext()) {
			Groupon groupon = new Groupon();
            groupon.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            groupon.setId(cursor.getString(cursor.getColumnIndex("groupon_id")));
            groupon.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            groupon.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            groupon.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            groupon.setWapUrl(cursor.getString(cursor.getColumnIndex("wap_url")));
            groupon.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
            groupon.setCity(cursor.getString(cursor.getColumnIndex("city")));
            groupon.setSource(cursor.getString(cursor.getColumnIndex("source")));
            groupon.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            groupon.setSubCategory(cursor.getString(cursor.getColumnIndex("subcategory")));
            groupon.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
            // Only the exact text "1" marks a flag true; for example "0", "true" or "yes" all give
            // false.
            if(cursor.getString(cursor.getColumnIndex("sold_out")).equals("1")) {
            	groupon.setSoldOut(true);
            }else{
            	groupon.setSoldOut(false);
            }
            if(cursor.getString(cursor.getColumnIndex("refund")).equals("1")) {
            	groupon.setRefund(true);
            }else{
            	groupon.setRefund(false);
            }
            if(cursor.getString(cursor.getColumnIndex("reservation")).equals("1")) {
            	groupon.setReservation(true);
            }else{
            	groupon.setReservation(false);
            }
            // Money fields are read as doubles and bought as an int, mirroring the list handler;
            // keep both in step if the column types change.
            groupon.setRebate(cursor.getDouble(cursor.getColumnIndex("rebate"))); 
            groupon.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
            groupon.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            groupon.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            groupon.setBought(cursor.getInt(cursor.getColumnIndex("bought")));
            groupon.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
            return groupon;
		}
		return null;
	}

	@Override
	public Object handle(Cursor cursor) throws SQLException {
		return readGroupon(cursor);
	}

}
