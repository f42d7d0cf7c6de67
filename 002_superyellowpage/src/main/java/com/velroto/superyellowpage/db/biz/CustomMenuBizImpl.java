/*
 * Keeps a shop's custom menu entries in a table through a CustomMenuDao, with shop_id and title
 * together identifying a row. saveMenus walks an array and, for each entry, uses exists to choose
 * between updateMenu and insertMenu. One save therefore both refreshes titles already stored and
 * adds new ones.
 */
package com.velroto.superyellowpage.db.biz;

import android.content.Context;

import com.velroto.superyellowpage.db.dao.CustomMenuDao;
import com.velroto.superyellowpage.db.handler.CursorHandlerFactory;
import com.velroto.superyellowpage.modelbean.CustomMenu;

import java.util.List;

public final class CustomMenuBizImpl implements CustomMenuBiz {
	private CustomMenuDao dao;

	public CustomMenuBizImpl(Context context) {
		dao = new CustomMenuDao(context);
	}

	@Override
	public List<CustomMenu> listByShopId(String shopId) {
		String[] columns = new String[] {
				"title", "subtitle", "icon", "url", "shop_id"
		};
		String selection = "shop_id = ? ";
		String[] selectionArgs = new String[] {
				shopId
		};
		
		// Returns every menu row for the shop as a list built by the list handler.
		return dao.query(columns, selection, selectionArgs, CursorHandlerFactory.createCustomHandlerList());
	}

	@Override
	public long insertMenu(CustomMenu menu, String shopId) {
		return dao.insertMenu(menu, shopId);
	}
	
	@Override
	public int updateMenu(CustomMenu menu, String shopId) {
		int resCode = -1;
		// The title is part of the key, so an entry whose title changed matches no row here;
		// saveMenus then inserts it as a new row.
		String whereClause = "shop_id = ? and title = ? ";
		String[] whereArgs = new String[] {
				shopId, menu.getTitle()
		};
		
		resCode = dao.update(menu, whereClause, whereArgs);
		
		return resCode;
	}
	
	@Override
	public boolean exists(String shopId, String title) {
		String[] columns = new String[] {
				"title"
		};
		
		String selection = "shop_id = ? and title = ? ";
		String[] selectionArgs = new String[] {
				shopId, title
		};
		
		Object customMenu = dao.query(
				columns, 
				selection, 
				selectionArgs, 
				CursorHandlerFactory.createCustomFindHandler());
		
		return customMenu == null ? false : true;
	}
	
	@Override
	public int saveMenus(CustomMenu[] menus, String shopId) {
		// Null or empty input returns -1 with no database work; otherwise the result is 1 once
		// every entry has been handled.
		if (menus == null || menus.length == 0) {
			return -1;
		}
		for (CustomMenu menu : menus) {
			String title = menu.getTitle();
			
			if (exists(shopId, title)) {
				updateMenu(menu, shopId);
			} else {
				insertMenu(menu, shopId);
			}
		}
		
		return 1;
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
		
		// No where clause or arguments are given, so no row filter is applied to the delete.
		String whereClause = null;
		String[] whereArgs = null;
		
		resCode = dao.delete(whereClause, whereArgs);
		
		return resCode;
	}
}
