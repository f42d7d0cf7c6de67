/*
 * Reads only the telnum column of the next cursor row into an otherwise empty TelephoneNum, so a
 * non-null result just shows that a row was found. Returns null for a null or exhausted cursor.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

public final class TelephoneNumFindHandler implements CursorHandler<TelephoneNum> {

    @Override
    public TelephoneNum handle(Cursor cursor) throws SQLException {
        if (cursor != null && cursor.moveToNext()) {
            TelephoneNum phone = new TelephoneNum();
            phone.setTelNum(cursor.getString(cursor.getColumnIndex("telnum")));
            return phone;
        }
        return null;
    }
}
