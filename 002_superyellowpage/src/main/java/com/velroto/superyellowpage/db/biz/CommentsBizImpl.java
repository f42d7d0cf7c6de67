/*
 * Stores and reads one shop's review record through a CommentsDao, using shop_id together with
 * review_id as the row key. insertComments calls exists first and then either updates the matching
 * row or inserts a new one, so saving the same review again overwrites its row rather than adding
 * another. Reads and deletes filter only on shop_id.
 */
package com.velroto.superyellowpage.db.biz;

import android.content.Context;
import android.text.TextUtils;

import com.velroto.superyellowpage.db.dao.CommentsDao;
import com.velroto.superyellowpage.db.handler.CursorHandlerFactory;
import com.velroto.superyellowpage.modelbean.Comments;

public final class CommentsBizImpl implements CommentsBiz {
	private CommentsDao dao;

	public CommentsBizImpl(Context context) {
		dao = new CommentsDao(context);
	}

	@Override
	public Comments getByShopId(String shopId) {
		// A null or empty shop id returns null without touching the database.
		if (TextUtils.isEmpty(shopId)) return null;
		
		String[] columns = new String[] {
				"shop_id", "count", "more_reviews_url", "review_id", "user_nickname", "created_time",
				"text_excerpt", "review_rating", "product_rating", "decoration_rating", "service_rating",
				"review_url", "source", "source_logo"
		};
		
		String selection = "shop_id = ?";
		String selectionArgs[] = new String[] {
				shopId	
		};
		// The handler turns the cursor into a single Comments result, not a list.
		return dao.query(columns, selection, selectionArgs, CursorHandlerFactory.createDianPingHandler());
	}

	@Override
	public long insertComments(Comments comments, String shopId) {
		// The review id goes through String.valueOf here and in updateComments, so both build the
		// same key text for the lookup and the update.
		if (exists(String.valueOf(comments.getReview_id()), shopId)) {
			updateComments(comments, shopId);
		} else {
			dao.insertComments(comments, shopId);
		}
		
		// -1 comes back on both branches, so the value does not tell an insert from an update.
		return -1;
	}
	
	@Override
	public boolean exists(String reviewId, String shopId) {
		String[] columns = new String[] {
			"shop_id"	
		};
		
		String selection = "review_id = ? and shop_id = ? ";
		
		String[] selectionArgs = new String[] {
				reviewId, shopId
		};
		
		Object comments = dao.query(
				columns, selection, selectionArgs,
				CursorHandlerFactory.createDianPingFindHandler());
		
		// A null from the find handler counts as no matching row.
		return comments == null ? false : true;
	}
	
	@Override
	public int updateComments(Comments comments, String shopId) {
		int resCode = -1;
		String whereClause = "review_id = ? and shop_id = ? ";
		String[] whereArgs = new String[] {
				String.valueOf(comments.getReview_id()), shopId
		};
		
		resCode = dao.update(comments, whereClause, whereArgs);
		
		return resCode;
	}
	
	@Override
	public int deleteByShopId(String shopId) {
		int resCode = -1;
		
		String whereClause = "shop_id = ?";
		String[] whereArgs = new String[] {
				shopId	
		};
		
		resCode = dao.delete(whereClause, whereArgs);
		
		return resCode;
	}

}
