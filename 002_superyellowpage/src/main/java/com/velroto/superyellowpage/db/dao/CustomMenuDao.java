/*
 * Saves custom menu entries in the "custom" table, each as a title, subtitle, icon, url and
 * shop_id. Two mappings build the row. The one given to the base DAO takes shop_id from the bean.
 * insertMenu instead takes shop_id from its argument and writes the row itself through a writable
 * database from SQLiteOpenHelperFactory.
 */
package com.velroto.superyellowpage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ricky.android.common.db.SQLiteOpenHelperBaseDAO;
import com.velroto.superyellowpage.db.SQLiteOpenHelperFactory;
import com.velroto.superyellowpage.modelbean.CustomMenu;

public final class CustomMenuDao extends SQLiteOpenHelperBaseDAO<CustomMenu> {

    private String tableName = "custom";

    private Context context;

    public CustomMenuDao(Context context) {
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

    private static ContentValues menuToContentValues(CustomMenu menu) {
        ContentValues values = new ContentValues();

        values.put("title", menu.getTitle());
        values.put("subtitle", menu.getSubTitle());
        values.put("icon", menu.getIcon());
        values.put("url", menu.getUrl());
        values.put("shop_id", menu.getShopId());

        return values;
    }

    /**
     * The shopId argument replaces menu.getShopId(): a menu holding shop "7" that is inserted with
     * shopId "9" is stored under "9". Returns the new row ID, or -1 if the insert fails.
     */
    public long insertMenu(CustomMenu menu, String shopId) {
        SQLiteOpenHelper helper = getSQLiteOpenHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        String tableName = getTableName();
        ContentValues values = menuToContentValuesWithShopId(menu, shopId);

        return db.insert(tableName, null, values);
    }

    private static ContentValues menuToContentValuesWithShopId(CustomMenu menu, String shopId) {
        ContentValues values = new ContentValues();

        values.put("title", menu.getTitle());
        values.put("subtitle", menu.getSubTitle());
        values.put("icon", menu.getIcon());
        values.put("url", menu.getUrl());
        values.put("shop_id", shopId);

        return values;
    }

    @Override
    protected ContentValues beanToContentValues(Object bean) {
        return menuToContentValues((CustomMenu)bean);
    }
}
