/*
 * Reads only the tel_number column of the next cursor row and wraps it in a TelephoneNum inside a
 * new RecognitionTelephone, for queries that need just the phone number. It returns null for a
 * null cursor or when no row is left; no other field of the result is set here.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

public class TelephoneNumHandler implements CursorHandler<RecognitionTelephone> {
	private static final String TAG = TelephoneNumHandler.class.getSimpleName();
    
	private static RecognitionTelephone readTelephoneNum(Cursor cursor) throws SQLException {
        if(cursor != null && cursor.moveToNext()) {
        	// The logged count is the whole query's row count, though only one row is read.
        	Logger.i(TAG, "cursor size = " + cursor.getCount());
        	RecognitionTelephone recognitionTelephone = new RecognitionTelephone();
            TelephoneNum telNum = new TelephoneNum();
            telNum.setTelNum(cursor.getString(cursor.getColumnIndex("tel_number")));
            recognitionTelephone.setTel(telNum);
            return recognitionTelephone;
        }
        return null;
	}   
	
    public Object handle(Cursor cursor) throws SQLException {
        return readTelephoneNum(cursor);
    }
}
