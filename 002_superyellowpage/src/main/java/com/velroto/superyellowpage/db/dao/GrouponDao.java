/*
 * Writes group-buying deals to the "groupon" table. grouponToContentValues maps twenty deal fields
 * to columns, renames the bean's id to groupon_id and stores the three boolean flags as text.
 * insertGroupon adds the owning shop_id to that map and inserts one row through a writable
 * database from SQLiteOpenHelperFactory. beanToContentValues gives the base DAO the same map
 * without shop_id.
 */
package com.velroto.superyellowpage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ricky.android.common.db.SQLiteOpenHelperBaseDAO;
import com.velroto.superyellowpage.db.SQLiteOpenHelperFactory;
import com.velroto.superyellowpage.modelbean.Groupon;

public final class GrouponDao extends SQLiteOpenHelperBaseDAO<Groupon> {

    private String tableName = "groupon";

    private Context context;

    public GrouponDao(Context context) {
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
     * Some column names differ from their getters: getId goes to groupon_id and getSubCategory to
     * subcategory. A getter that returns null is stored as SQL NULL.
     */
    private static ContentValues grouponToContentValues(Groupon groupon) {
        ContentValues values = new ContentValues();

        values.put("groupon_id", groupon.getId());
        values.put("title", groupon.getTitle());
        values.put("short_title", groupon.getShortTitle());
        values.put("url", groupon.getUrl());
        values.put("wap_url", groupon.getWapUrl());
        values.put("detail", groupon.getDetail());
        values.put("city", groupon.getCity());
        values.put("source", groupon.getSource());
        values.put("category", groupon.getCategory());
        values.put("subcategory", groupon.getSubCategory());
        values.put("logo", groupon.getLogo());
        // Each boolean becomes the string "1" or "0", so a sold-out deal stores sold_out = "1".
        // The column gets text, not an integer, from this mapping.
        values.put("sold_out", groupon.isSoldOut() ? "1" : "0");
        values.put("refund", groupon.isRefund() ? "1" : "0");
        values.put("reservation", groupon.isReservation() ? "1" : "0");
        values.put("rebate", groupon.getRebate());
        values.put("price", groupon.getPrice());
        values.put("value", groupon.getValue());
        values.put("start_time", groupon.getStartTime());
        values.put("bought", groupon.getBought());
        values.put("end_time", groupon.getEndTime());

        return values;
    }

    /**
     * shop_id is added after the twenty mapped fields, so the row has twenty-one columns set.
     * Returns the new row ID, or -1 if SQLiteDatabase.insert fails.
     */
    public long insertGroupon(Groupon groupon, String shopId) {
        SQLiteOpenHelper helper = getSQLiteOpenHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        String tableName = getTableName();
        ContentValues values = grouponToContentValues(groupon);

        values.put("shop_id", shopId);
        return db.insert(tableName, null, values);
    }

    /**
     * Builds the same twenty columns as grouponToContentValues, with shop_id also set from the
     * argument.
     */
    private static ContentValues grouponToContentValuesWithShopId(Groupon groupon, String shopId) {
        ContentValues values = new ContentValues();

        values.put("shop_id", shopId);
        values.put("groupon_id", groupon.getId());
        values.put("title", groupon.getTitle());
        values.put("short_title", groupon.getShortTitle());
        values.put("url", groupon.getUrl());
        values.put("wap_url", groupon.getWapUrl());
        values.put("detail", groupon.getDetail());
        values.put("city", groupon.getCity());
        values.put("source", groupon.getSource());
        values.put("category", groupon.getCategory());
        values.put("subcategory", groupon.getSubCategory());
        values.put("logo", groupon.getLogo());
        values.put("sold_out", groupon.isSoldOut() ? "1" : "0");
        values.put("refund", groupon.isRefund() ? "1" : "0");
        values.put("reservation", groupon.isReservation() ? "1" : "0");
        values.put("rebate", groupon.getRebate());
        values.put("price", groupon.getPrice());
        values.put("value", groupon.getValue());
        values.put("start_time", groupon.getStartTime());
        values.put("bought", groupon.getBought());
        values.put("end_time", groupon.getEndTime());

        return values;
    }

    @Override
    protected ContentValues beanToContentValues(Object bean) {
        return grouponToContentValues((Groupon)bean);
    }
}
