/*
 * Declares the storage operations for a shop's review data, keyed by shop id and, for matching, a
 * review id.
 */
package com.velroto.superyellowpage.db.biz;

import com.velroto.superyellowpage.modelbean.Comments;

public interface CommentsBiz {
	Comments getByShopId(String shopId);
	long insertComments(Comments comments, String shopId);
	int updateComments(Comments comments, String shopId);
	boolean exists(String reviewId, String shopId);
	int deleteByShopId(String shopId);
}
