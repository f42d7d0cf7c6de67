/*
 * Builds one RecognitionTelephone from the next row of a cursor that carries shop details together
 * with a single phone number and a flag record. The phone fields go into a nested TelephoneNum and
 * the flag fields into a nested TelephoneFlag, each attached to the result, so one row yields
 * exactly one number per shop; a shop with several numbers needs several rows and several calls.
 * handle forwards to the static reader and keeps no state besides the log tag.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.TelephoneFlag;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

/**
 * Sqlite database cursor handler
 */
public class RecognitionTelephoneHandler implements CursorHandler<RecognitionTelephone> {
	/**
	 * Log tag taken from the class name, so it follows a rename of the class.
	 */
	private static final String TAG = RecognitionTelephoneHandler.class.getSimpleName();
    
	private static RecognitionTelephone readRecognitionTelephone(Cursor cursor) throws SQLException {
        // A null cursor, or no row left, returns null; only the single row after the current
        // position is read.
        if(cursor != null && cursor.moveToNext()) {
        	// getCount reports every row the query produced, not only the one consumed here, so
        	// the logged size can be larger than one.
        	Logger.i(TAG, "cursor size = " + cursor.getCount());
            RecognitionTelephone recognitionTelephone = new RecognitionTelephone();
            recognitionTelephone.setId(cursor.getString(cursor.getColumnIndex("shop_id")));
            recognitionTelephone.setName(cursor.getString(cursor.getColumnIndex("shop_name")));
            TelephoneNum telNum = new TelephoneNum();
            telNum.setTelNum(cursor.getString(cursor.getColumnIndex("tel_number")));
            telNum.setTelDesc(cursor.getString(cursor.getColumnIndex("tel_desc")));
            telNum.setTelSource(cursor.getString(cursor.getColumnIndex("tel_source")));
            telNum.setTelType(cursor.getInt(cursor.getColumnIndex("tel_type")));
            telNum.setTelFlag(cursor.getString(cursor.getColumnIndex("tel_flag")));
            telNum.setTelRanking(cursor.getInt(cursor.getColumnIndex("tel_ranking")));
            recognitionTelephone.setTel(telNum);
            recognitionTelephone.setLocation(cursor.getString(cursor.getColumnIndex("tel_location")));
            recognitionTelephone.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
            recognitionTelephone.setLargeImage(cursor.getString(cursor.getColumnIndex("image")));
            recognitionTelephone.setWebsite(cursor.getString(cursor.getColumnIndex("website")));
            recognitionTelephone.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            recognitionTelephone.setWeibo(cursor.getString(cursor.getColumnIndex("weibo")));
            recognitionTelephone.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
            recognitionTelephone.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
            recognitionTelephone.setDistrictName(cursor.getString(cursor.getColumnIndex("district_name")));
            recognitionTelephone.setDistrictId(cursor.getString(cursor.getColumnIndex("district_id")));
            recognitionTelephone.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
            recognitionTelephone.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            // flag_type and flag_num are separate columns of the same row, grouped here into one
            // TelephoneFlag object.
            TelephoneFlag telFlag = new TelephoneFlag();
            telFlag.setType(cursor.getString(cursor.getColumnIndex("flag_type")));
            telFlag.setNum(cursor.getInt(cursor.getColumnIndex("flag_num")));
            recognitionTelephone.setFlag(telFlag);
            // auth and highrisk are kept as raw ints rather than turned into booleans as the
            // groupon handlers do, so callers decide what their values mean.
            recognitionTelephone.setAuth(cursor.getInt(cursor.getColumnIndex("auth")));
            recognitionTelephone.setHighRisk(cursor.getInt(cursor.getColumnIndex("highrisk")));
            recognitionTelephone.setSlogan(cursor.getString(cursor.getColumnIndex("slogan")));
            // date_time and history_time are read as longs so 64-bit values are kept whole.
            recognitionTelephone.setDateTime(cursor.getLong(cursor.getColumnIndex("date_time")));
            recognitionTelephone.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
            recognitionTelephone.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
            recognitionTelephone.setFavorites(cursor.getInt(cursor.getColumnIndex("favorites")));
            recognitionTelephone.setHistoryTime(cursor.getLong(cursor.getColumnIndex("history_time")));
            recognitionTelephone.setSloganImg(cursor.getString(cursor.getColumnIndex("slogan_img")));
            return recognitionTelephone;
        }
        return null;
	}   
	
    public Object handle(Cursor cursor) throws SQLException {
        return readRecognitionTelephone(cursor);
    }
}
