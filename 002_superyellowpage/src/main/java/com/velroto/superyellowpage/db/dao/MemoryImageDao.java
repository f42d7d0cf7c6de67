/*
 * Records which image URL belongs to which shop in the "largeimage" table. The class supplies only
 * the base DAO's hooks: a MemoryImageBean becomes a two-column row, and the helper comes from
 * SQLiteOpenHelperFactory for the stored Context.
 */
package com.velroto.superyellowpage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.ricky.android.common.db.SQLiteOpenHelperBaseDAO;
import com.velroto.superyellowpage.db.SQLiteOpenHelperFactory;
import com.velroto.superyellowpage.modelbean.MemoryImageBean;

public final class MemoryImageDao extends SQLiteOpenHelperBaseDAO<MemoryImageBean> {

    private String tableName = "largeimage";

    private Context context;

    public MemoryImageDao(Context context) {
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
     * The bean's image URL goes into the old_image column, whose name does not match the getter.
     */
    private static ContentValues imageBeanToContentValues(MemoryImageBean bean) {
        ContentValues values = new ContentValues();
        values.put("shop_id", bean.getShopId());
        values.put("old_image", bean.getImageUrl());
        return values;
    }

    @Override
    protected ContentValues beanToContentValues(Object obj) {
        return imageBeanToContentValues((MemoryImageBean) obj);
    }
}
