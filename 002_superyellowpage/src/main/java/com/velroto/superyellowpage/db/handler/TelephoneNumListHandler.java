/*
 * Reads every remaining cursor row into a TelephoneNum with the same five columns as
 * TelephoneNumDetailHandler, and returns them in row order.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

import java.util.ArrayList;
import java.util.List;

public final class TelephoneNumListHandler implements CursorHandler<List<TelephoneNum>> {

    @Override
    public List<TelephoneNum> handle(Cursor cursor) throws SQLException {
        final List<TelephoneNum> telephoneNums = new ArrayList<TelephoneNum>();
        // A null cursor, or one with no rows left, gives an empty list rather than null. Rows
        // before the cursor's current position are skipped, because the loop only moves forward.
        while(cursor != null && cursor.moveToNext()){
            TelephoneNum phone = new TelephoneNum();
            phone.setTelNum(cursor.getString(cursor.getColumnIndex("telnum")));
            phone.setTelDesc(cursor.getString(cursor.getColumnIndex("teldesc")));
            phone.setTelType(cursor.getInt(cursor.getColumnIndex("teltype")));
            phone.setTelRanking(cursor.getInt(cursor.getColumnIndex("telrank")));
            phone.setTelFlag(cursor.getString(cursor.getColumnIndex("flag")));
            telephoneNums.add(phone);
        }
        return telephoneNums;
    }
}
