/*
 * Declares storage operations for a shop's group-buying deals, matched by deal id, source and shop
 * id, with bulk save and deletion.
 */
package com.velroto.superyellowpage.db.biz;

import com.velroto.superyellowpage.modelbean.Groupon;

import java.util.List;

public interface GrouponBiz {
	List<Groupon> listByShopId(String shopId);
	long insertGroupon(Groupon groupon, String shopId);
	int saveGroupons(List<Groupon> groupons, String shopId);
	int updateGroupon(Groupon groupon, String shopId);
	boolean exists(String grouponId, String source, String shopId);
	int deleteByShopId(String shopId);
	int deleteAll();
}
