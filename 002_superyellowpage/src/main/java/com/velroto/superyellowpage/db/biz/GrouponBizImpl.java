/*
 * Persists group-buying deals for a shop through a GrouponDao, where groupon_id, source and
 * shop_id together identify one row. saveGroupons loops over a list and, for each deal, calls
 * exists with that triple and then updateGroupon or insertGroupon. The same deal from the same
 * source for the same shop is thus stored once. Queries return lists built by cursor handlers, and
 * deletes return the dao's result.
 */
package com.velroto.superyellowpage.db.biz;

import android.content.Context;
import android.text.TextUtils;

import com.velroto.superyellowpage.db.dao.GrouponDao;
import com.velroto.superyellowpage.db.handler.CursorHandlerFactory;
import com.velroto.superyellowpage.modelbean.Groupon;

import java.util.List;

public final class GrouponBizImpl implements GrouponBiz {
	private GrouponDao dao;

	public GrouponBizImpl(Context context) {
		dao = new GrouponDao(context);
	}

	@Override
	public List<Groupon> listByShopId(String shopId) {
		// A null or empty shop id returns null rather than an empty list.
		if (TextUtils.isEmpty(shopId)) return null;
		
		String[] columns = new String[] {
				"shop_id", "groupon_id", "title", "short_title", "url",
				"wap_url", "detail", "city", "source", "category",
				"subcategory", "logo", "sold_out", "refund", "reservation",
				"rebate", "price", "value", "start_time", "bought",
				"end_time"
		};
		
		String selection = "shop_id = ?";
		String selectionArgs[] = new String[] {
				shopId	
		};
		return dao.query(columns, selection, selectionArgs, CursorHandlerFactory.createGrouponHandlerList());
	}

	@Override
	public long insertGroupon(Groupon groupon, String shopId) {
		return dao.insertGroupon(groupon, shopId);
	}
	
	@Override
	public int updateGroupon(Groupon groupon, String shopId) {
		int resCode = -1;
		// Matches on the same three values exists checks, so a deal found there is the row
		// rewritten here.
		String whereClause = "groupon_id = ? and source = ? and shop_id = ? ";
		String[] whereArgs = new String[] {
				groupon.getId(), groupon.getSource(), shopId
		};
		
		resCode = dao.update(groupon, whereClause, whereArgs);
		return resCode;
	}
	
	@Override
	public boolean exists(String grouponId, String source, String shopId) {
		String[] columns = new String[] {
				"shop_id"	
		};
		
		String selection = "groupon_id = ? and source = ? and shop_id = ? ";
		String[] selectionArgs = new String[] {
				grouponId, source, shopId
		};
		
		Object groupon = dao.query(
				columns, 
				selection, 
				selectionArgs, 
				CursorHandlerFactory.createGrouponFindHandler());
			
		return groupon == null ? false : true;
	}
	
	@Override
	public int saveGroupons(List<Groupon> groupons, String shopId) {
		// A null or empty list is skipped; either way the method returns -1, so its result carries
		// no count.
		if (groupons != null && groupons.size() != 0) {
			for (Groupon groupon : groupons) {
				String grouponId = groupon.getId();
				String source = groupon.getSource();
				// Deals with the same id but a different source count as separate rows.
				if (exists(grouponId, source, shopId)) {
					updateGroupon(groupon, shopId);
				} else {
					insertGroupon(groupon, shopId);
				}					
			}
		}
		
		return -1;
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

	@Override
	public int deleteAll() {
		int resCode = -1;
		
		// Both are null, so the delete carries no row filter.
		String whereClause = null;
		String[] whereArgs = null;
		
		resCode = dao.delete(whereClause, whereArgs);
		
		return resCode;
	}
}
