/*
 * Keeps user tags for phone numbers in the "tag" table. Each TagTelephone becomes a row of number,
 * uploaded flag and tag name for the base DAO, which uses a helper from SQLiteOpenHelperFactory.
 */
package com.velroto.superyellowpage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.ricky.android.common.db.SQLiteOpenHelperBaseDAO;
import com.velroto.superyellowpage.db.SQLiteOpenHelperFactory;
import com.velroto.superyellowpage.modelbean.TagTelephone;

public final class TagTelephoneDao extends SQLiteOpenHelperBaseDAO<TagTelephone> {
    
    private String tableName = "tag";
    
    private Context context;

    public TagTelephoneDao(Context context){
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
     * getMarkTag is stored under tag_name, and uploaded is written exactly as the bean returns it.
     */
    private static ContentValues tagTelephoneToContentValues(TagTelephone tagTelephone) {
        ContentValues values = new ContentValues();
        values.put("number", tagTelephone.getNumber());
        values.put("uploaded", tagTelephone.getUploaded());
        values.put("tag_name", tagTelephone.getMarkTag());
        return values;
    }

    @Override
    protected ContentValues beanToContentValues(Object bean) {
        return tagTelephoneToContentValues((TagTelephone) bean);
    }
}
