/*
 * Turns every remaining row of a cursor into a RecognitionTelephone and returns them in row order.
 * The rows carry shop, telephone, location and flag columns. Each row builds three objects: the
 * RecognitionTelephone itself, a nested TelephoneNum filled from the tel_ columns, and a nested
 * TelephoneFlag filled from the flag_ columns. The cursor is only read, never rewound or closed,
 * so the caller keeps ownership of it.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.TelephoneFlag;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

import java.util.ArrayList;
import java.util.List;

public final class RecognitionTelephoneListHandler implements CursorHandler<List<RecognitionTelephone>> {

    @Override
    public List<RecognitionTelephone> handle(Cursor cursor) throws SQLException {
        // This list is returned even when no row is read, so callers get an empty list rather than
        // null for a null or exhausted cursor.
        final List<RecognitionTelephone> recognitionTelephones = new ArrayList<RecognitionTelephone>();

        // Reading starts at the cursor's current position. A fresh cursor sits before the first
        // row, so all rows are read, but a cursor the caller has already moved yields only the
        // rows after it.
        while (cursor != null && cursor.moveToNext()) {
            RecognitionTelephone recognitionTelephone = new RecognitionTelephone();
            // Column indexes are looked up by name on every row. The query's result columns must
            // carry exactly these names, since getColumnIndex returns -1 for a name that is
            // absent.
            recognitionTelephone.setId(cursor.getString(cursor.getColumnIndex("shop_id")));
            recognitionTelephone.setName(cursor.getString(cursor.getColumnIndex("shop_name")));

            // Telephone columns here use the tel_ prefix, unlike the telnum/teldesc names read by
            // TelephoneNumListHandler, so the two handlers expect differently shaped queries;
            // tel_source is read only here.
            TelephoneNum tel = new TelephoneNum();
            tel.setTelNum(cursor.getString(cursor.getColumnIndex("tel_number")));
            tel.setTelDesc(cursor.getString(cursor.getColumnIndex("tel_desc")));
            tel.setTelSource(cursor.getString(cursor.getColumnIndex("tel_source")));
            tel.setTelType(cursor.getInt(cursor.getColumnIndex("tel_type")));
            tel.setTelFlag(cursor.getString(cursor.getColumnIndex("tel_flag")));
            tel.setTelRanking(cursor.getInt(cursor.getColumnIndex("tel_ranking")));
            recognitionTelephone.setTel(tel);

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
            // flag_type and flag_num go into their own TelephoneFlag, separate from the tel_flag
            // string already stored on the TelephoneNum.
            TelephoneFlag flag = new TelephoneFlag();
            flag.setType(cursor.getString(cursor.getColumnIndex("flag_type")));
            flag.setNum(cursor.getInt(cursor.getColumnIndex("flag_num")));
            recognitionTelephone.setFlag(flag);
            recognitionTelephone.setAuth(cursor.getInt(cursor.getColumnIndex("auth")));
            recognitionTelephone.setHighRisk(cursor.getInt(cursor.getColumnIndex("highrisk")));
            recognitionTelephone.setSlogan(cursor.getString(cursor.getColumnIndex("slogan")));
            // date_time and history_time are read with getLong, so they keep the full 64-bit
            // value.
            recognitionTelephone.setDateTime(cursor.getLong(cursor.getColumnIndex("date_time")));
            recognitionTelephone.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
            recognitionTelephone.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
            recognitionTelephone.setFavorites(cursor.getInt(cursor.getColumnIndex("favorites")));
            recognitionTelephone.setHistoryTime(cursor.getLong(cursor.getColumnIndex("history_time")));
            recognitionTelephone.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            // score is read as a double and narrowed to float, keeping only about seven
            // significant digits; 3.14159265 becomes about 3.1415927.
            recognitionTelephone.setScore((float) cursor.getDouble(cursor.getColumnIndex("score")));
            recognitionTelephone.setSloganImg(cursor.getString(cursor.getColumnIndex("slogan_img")));
            recognitionTelephones.add(recognitionTelephone);
        }

        return recognitionTelephones;
    }
}
