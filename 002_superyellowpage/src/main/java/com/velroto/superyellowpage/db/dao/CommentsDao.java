/*
 * Stores shop reviews in the "dianping" SQLite table by turning each Comments bean into
 * ContentValues whose keys are column names. insertComments gets a writable database from the
 * helper that SQLiteOpenHelperFactory builds for the stored Context, adds a shop_id column and
 * inserts one row. beanToContentValues gives the generic SQLiteOpenHelperBaseDAO the same mapping,
 * but without shop_id. The Context passed to the constructor is the only state.
 */
package com.velroto.superyellowpage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ricky.android.common.db.SQLiteOpenHelperBaseDAO;
import com.velroto.superyellowpage.db.SQLiteOpenHelperFactory;
import com.velroto.superyellowpage.modelbean.Comments;

public final class CommentsDao extends SQLiteOpenHelperBaseDAO<Comments> {

    private String tableName = "dianping";

    private Context context;

    public CommentsDao(Context context) {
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
     * Copies eleven review fields, one key per column, and a getter that returns null is stored as
     * SQL NULL. shop_id is not among them, so a row built from this map alone has no shop link.
     */
    private static ContentValues commentsToContentValues(Comments comments) {
        ContentValues values = new ContentValues();

        values.put("more_reviews_url", comments.getMore_reviews_url());
        values.put("review_id", comments.getReview_id());
        values.put("user_nickname", comments.getUser_nickname());
        values.put("created_time", comments.getCreated_time());
        values.put("text_excerpt", comments.getText_excerpt());
        values.put("review_rating", comments.getReview_rating());
        values.put("product_rating", comments.getProduct_rating());
        values.put("decoration_rating", comments.getDecoration_rating());
        values.put("service_rating", comments.getService_rating());
        values.put("review_url", comments.getReview_url());
        values.put("count", comments.getCount());

        return values;
    }

    /**
     * Returns the row ID from SQLiteDatabase.insert, or -1 if the insert fails. shop_id is put
     * after the mapping, so with shopId "42" the row gets twelve columns: the eleven review fields
     * plus shop_id = "42".
     */
    public long insertComments(Comments comments, String shopId) {
        SQLiteOpenHelper helper = getSQLiteOpenHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        String tableName = getTableName();
        ContentValues values = commentsToContentValues(comments);

        values.put("shop_id", shopId);
        return db.insert(tableName, null, values);
    }

    /**
     * Builds the same eleven review columns as commentsToContentValues, with shop_id set from the
     * argument.
     */
    private static ContentValues commentsToContentValuesWithShopId(Comments comments, String shopId) {
        ContentValues values = new ContentValues();

        values.put("shop_id", shopId);
        values.put("more_reviews_url", comments.getMore_reviews_url());
        values.put("review_id", comments.getReview_id());
        values.put("user_nickname", comments.getUser_nickname());
        values.put("created_time", comments.getCreated_time());
        values.put("text_excerpt", comments.getText_excerpt());
        values.put("review_rating", comments.getReview_rating());
        values.put("product_rating", comments.getProduct_rating());
        values.put("decoration_rating", comments.getDecoration_rating());
        values.put("service_rating", comments.getService_rating());
        values.put("review_url", comments.getReview_url());
        values.put("count", comments.getCount());

        return values;
    }

    @Override
    protected ContentValues beanToContentValues(Object bean) {
        return commentsToContentValues((Comments)bean);
    }
}
