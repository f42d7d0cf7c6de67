/*
 * Builds a full TelephoneNum from only the next cursor row, reading the telnum, teldesc, teltype,
 * telrank and flag columns. Returns null if the cursor is null or exhausted.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

public final class TelephoneNumDetailHandler implements CursorHandler<TelephoneNum> {

    @Override
    public TelephoneNum handle(Cursor cursor) throws SQLException {
        if (cursor != null && cursor.moveToNext()) {
            TelephoneNum phone = new TelephoneNum();
            phone.setTelNum(cursor.getString(cursor.getColumnIndex("telnum")));
            phone.setTelDesc(cursor.getString(cursor.getColumnIndex("teldesc")));
            phone.setTelType(cursor.getInt(cursor.getColumnIndex("teltype")));
            // Column telrank feeds setTelRanking and column flag feeds setTelFlag, so the query's
            // column names differ from the field names.
            phone.setTelRanking(cursor.getInt(cursor.getColumnIndex("telrank")));
            phone.setTelFlag(cursor.getString(cursor.getColumnIndex("flag")));
            return phone;
        }
        return null;
    }
}
