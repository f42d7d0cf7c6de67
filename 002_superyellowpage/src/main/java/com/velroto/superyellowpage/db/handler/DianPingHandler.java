/*
 * Builds one Comments object from the first remaining cursor row, copying the shop id, count, both
 * URL columns, review id, reviewer nickname, creation time, excerpt and four ratings; a null or
 * empty cursor gives null. Each value is read with the getter matching its column, so the query
 * must select all twelve of these columns.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.Comments;

/**
 * 点评返回结果集
 * 
 */
public final class DianPingHandler implements CursorHandler<Comments> {

	/**
	 * Static copy of handle's mapping.
	 */
	private static Comments readComments(Cursor cursor) throws SQLException {
		if (cursor != null && cursor.moveToNext()) {
			Comments comments = new Comments();
			comments.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			comments.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			comments.setMore_reviews_url(cursor.getString(cursor.getColumnIndex("more_reviews_url")));
			comments.setReview_id(cursor.getInt(cursor.getColumnIndex("review_id")));
			comments.setUser_nickname(cursor.getString(cursor.getColumnIndex("user_nickname")));
			comments.setCreated_time(cursor.getLong(cursor.getColumnIndex("created_time")));
			comments.setText_excerpt(cursor.getString(cursor.getColumnIndex("text_excerpt")));
			comments.setReview_rating(cursor.getDouble(cursor.getColumnIndex("review_rating")));
			comments.setProduct_rating(cursor.getInt(cursor.getColumnIndex("product_rating")));
			comments.setDecoration_rating(cursor.getInt(cursor.getColumnIndex("decoration_rating")));
			comments.setService_rating(cursor.getInt(cursor.getColumnIndex("service_rating")));
			comments.setReview_url(cursor.getString(cursor.getColumnIndex("review_url")));
			return comments;
		}
		return null;
	}

	@Override
	public Object handle(Cursor cursor) throws SQLException {
		// Only the first row is mapped; later rows are skipped.
		if (cursor != null && cursor.moveToNext()) {
			Comments comments = new Comments();
			comments.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
			comments.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			comments.setMore_reviews_url(cursor.getString(cursor.getColumnIndex("more_reviews_url")));
			comments.setReview_id(cursor.getInt(cursor.getColumnIndex("review_id")));
			comments.setUser_nickname(cursor.getString(cursor.getColumnIndex("user_nickname")));
			// created_time is read as a long, the only 64-bit integer field here.
			comments.setCreated_time(cursor.getLong(cursor.getColumnIndex("created_time")));
			comments.setText_excerpt(cursor.getString(cursor.getColumnIndex("text_excerpt")));
			// review_rating is the only rating read as a double, so it keeps fractions such as
			// 4.5; the other three ratings are ints.
			comments.setReview_rating(cursor.getDouble(cursor.getColumnIndex("review_rating")));
			comments.setProduct_rating(cursor.getInt(cursor.getColumnIndex("product_rating")));
			comments.setDecoration_rating(cursor.getInt(cursor.getColumnIndex("decoration_rating")));
			comments.setService_rating(cursor.getInt(cursor.getColumnIndex("service_rating")));
			comments.setReview_url(cursor.getString(cursor.getColumnIndex("review_url")));
			return comments;
		}
		return null;
	}
}
