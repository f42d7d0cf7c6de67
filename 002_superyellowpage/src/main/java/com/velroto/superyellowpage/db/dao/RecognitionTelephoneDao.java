/*
 * Turns recognized telephone entries into rows of the "recognize" table; each entry holds a shop,
 * one of its numbers and its profile. telephoneToContentValues flattens the bean and its nested
 * tel and flag objects into a single set of columns for the base DAO. The base DAO gets its helper
 * from SQLiteOpenHelperFactory using the stored Context.
 */
package com.velroto.superyellowpage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.ricky.android.common.db.SQLiteOpenHelperBaseDAO;
import com.velroto.superyellowpage.db.SQLiteOpenHelperFactory;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;

public final class RecognitionTelephoneDao extends SQLiteOpenHelperBaseDAO<RecognitionTelephone> {

    private String tableName = "recognize";

    private Context context;

    public RecognitionTelephoneDao(Context context){
        this.context = context;
    }

    @Override
    protected SQLiteOpenHelper getSQLiteOpenHelper() {
        return SQLiteOpenHelperFactory.createSQLiteOpenHelper(context);
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * getTel() is read six times without a null check, so the bean must carry a tel object or a
     * NullPointerException is thrown. The bean's getId() is stored as shop_id.
     */
    private static ContentValues telephoneToContentValues(RecognitionTelephone telephone) {
        ContentValues values = new ContentValues();

        values.put("shop_id", telephone.getId());
        values.put("shop_name", telephone.getName());
        values.put("tel_number", telephone.getTel().getTelNum());
        values.put("tel_desc", telephone.getTel().getTelDesc());
        values.put("tel_source", telephone.getTel().getTelSource());
        values.put("tel_type", telephone.getTel().getTelType());
        values.put("tel_flag", telephone.getTel().getTelFlag());
        values.put("tel_ranking", telephone.getTel().getTelRanking());
        values.put("tel_location", telephone.getLocation());
        // This map never gives logo or image a NULL: a missing value becomes an empty string.
        values.put("logo", telephone.getLogo() == null ? "" : telephone.getLogo());
        values.put("image", telephone.getLargeImage() == null ? "" : telephone.getLargeImage());
        values.put("website", telephone.getWebsite());
        values.put("address", telephone.getAddress());
        // weibo is always written as an empty string, whatever the bean holds.
        values.put("weibo", "");
        values.put("city_name", telephone.getCityName());
        values.put("city_id", telephone.getCityId());
        values.put("district_name", telephone.getDistrictName());
        values.put("district_id", telephone.getDistrictId());
        values.put("intro", telephone.getIntro());
        values.put("url", telephone.getUrl());
        // flag is optional. When it is null, flag_type and flag_num are left out of the values
        // entirely instead of being set to NULL.
        if (null != telephone.getFlag()) {
            values.put("flag_type", telephone.getFlag().getType());
            values.put("flag_num", telephone.getFlag().getNum());
        }
        values.put("auth", telephone.getAuth());
        values.put("highrisk", telephone.getHighRisk());
        values.put("slogan", telephone.getSlogan());
        values.put("date_time", telephone.getDateTime());
        values.put("lat", telephone.getLat());
        values.put("lng", telephone.getLng());
        values.put("favorites", telephone.getFavorites());
        values.put("history_time", telephone.getHistoryTime());
        values.put("price", telephone.getPrice());
        values.put("score", telephone.getScore());
        values.put("slogan_img", telephone.getSloganImg());

        return values;
    }

    @Override
    protected ContentValues beanToContentValues(Object bean) {
        return telephoneToContentValues((RecognitionTelephone)bean);
    }
}
