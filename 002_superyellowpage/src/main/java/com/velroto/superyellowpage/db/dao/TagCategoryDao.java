/*
 * Stores tag categories, each an id and a name, in the "tag_category" table. It gives the base DAO
 * its helper, table name and bean-to-row mapping.
 */
package com.velroto.superyellowpage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.ricky.android.common.db.SQLiteOpenHelperBaseDAO;
import com.velroto.superyellowpage.db.SQLiteOpenHelperFactory;
import com.velroto.superyellowpage.modelbean.Tag;

public final class TagCategoryDao extends SQLiteOpenHelperBaseDAO<Tag> {

    private Context context;
    
    public TagCategoryDao(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected SQLiteOpenHelper getSQLiteOpenHelper() {
        return SQLiteOpenHelperFactory.createSQLiteOpenHelper(context);
    }

    @Override
    protected String getTableName() {
        return "tag_category";
    }

    /**
     * The bean's id is written straight into the id column, next to tag_name.
     */
    private static ContentValues tagToContentValues(Tag tag) {
        ContentValues values = new ContentValues();
        
        values.put("id", tag.getId());
        values.put("tag_name", tag.getName());
        
        return values;
    }

    @Override
    protected ContentValues beanToContentValues(Object bean) {
        return tagToContentValues((Tag)bean);
    }
}
