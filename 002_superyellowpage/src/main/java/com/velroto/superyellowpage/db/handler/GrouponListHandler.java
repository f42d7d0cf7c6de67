/*
 * Turns every remaining row of a cursor over the groupon columns into a Groupon object and returns
 * them as a list, for use wherever a CursorHandler is expected. handle simply delegates to the
 * static reader, so the handler holds no state and one instance can be reused. The column-to-field
 * mapping is repeated in GrouponRowHandler for a single row, so a column rename or type change
 * must be made in both.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.Groupon;

import java.util.ArrayList;
import java.util.List;

public final class GrouponListHandler implements CursorHandler<List<Groupon>> {
	/*
	 * read all groupon rows from the cursor
	 */
	private static List<Groupon> readGrouponList(Cursor cursor) throws SQLException {
		List<Groupon> grouponList = new ArrayList<Groupon>();
		// A null cursor, or one with no rows left, gives an empty list and never null. Reading
		// starts from the cursor's current position, so a freshly queried cursor (positioned
		// before the first row) yields all rows, while one already advanced skips the rows it has
		// passed.
		while (cursor != null && cursor.moveToNext()) {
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
            // Flags are stored as text, and only the exact string "1" sets true; anything else,
            // such as "0" or "true", sets false.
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
            groupon.setRebate(cursor.getDouble(cursor.getColumnIndex("rebate"))); 
            groupon.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
            groupon.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            // Start and end times are read as 64-bit longs so large timestamp values are kept
            // whole.
            groupon.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            groupon.setBought(cursor.getInt(cursor.getColumnIndex("bought")));
            groupon.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
            grouponList.add(groupon);
		}
		return grouponList;
	}

	@Override
	public Object handle(Cursor cursor) throws SQLException {
		return readGrouponList(cursor);
	}

}
