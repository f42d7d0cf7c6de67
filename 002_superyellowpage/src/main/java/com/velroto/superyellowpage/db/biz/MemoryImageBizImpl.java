/*
 * Caches one image URL per item in a table through a MemoryImageDao, storing the item in the
 * shop_id column and the URL in old_image. saveImage validates both strings, then updates the
 * existing row or inserts a new MemoryImageBean, depending on exists.
 */
package com.velroto.superyellowpage.db.biz;

import android.content.Context;

import com.velroto.superyellowpage.db.dao.MemoryImageDao;
import com.velroto.superyellowpage.db.handler.CursorHandlerFactory;
import com.velroto.superyellowpage.modelbean.MemoryImageBean;

public final class MemoryImageBizImpl implements MemoryImageBiz {
	private MemoryImageDao dao;

	public MemoryImageBizImpl(Context context) {
		dao = new MemoryImageDao(context);
	}

	@Override
	public String getImageUrl(String item) {
		String[] columns = new String[] {
				"shop_id", "old_image"
		};
		
		// The item key is matched against the shop_id column.
		String selection = "shop_id = ?";
		String selectionArgs[] = new String[] {
				item	
		};
		
		MemoryImageBean cacheImage = dao.query(columns, selection, selectionArgs, CursorHandlerFactory.createMemoryImageHandler());
		
		// A missing row and a null URL both yield an empty string, so callers never get null.
		if (cacheImage == null || cacheImage.getImageUrl() == null) {
			return "";
		}
		
		return cacheImage.getImageUrl();
	}

	@Override
	public long saveImage(String item, String oldUrl) {

		// A null or empty item or URL returns -1 and writes nothing.
		if (item == null || oldUrl == null || item.equals("") || oldUrl.equals("")) {
			return -1;
		}

		if (exists(item)) {
			// The update branch returns an affected-row count, while the insert branch returns the
			// dao's insert result.
			return updateImage(item, oldUrl);
		} else {
			return dao.insert(new MemoryImageBean(item, oldUrl));
		}
	}
	
	@Override
	public int updateImage(String item, String newImage) {
		int resCode = -1;
		
		if (item == null || newImage == null || item.equals("") || newImage.equals("")) {
			return resCode;
		}
		
		// The bean carries both key and new URL; the where clause limits the write to that item's
		// row.
		resCode = dao.update(new MemoryImageBean(item, newImage),
				"shop_id = ?",
				new String[] { item });

		return resCode;
	}
	
	@Override
	public boolean exists(String item) {
		String[] columns = new String[] {
				"shop_id", "old_image"
		};
		
		String selection = "shop_id = ?";
		String selectionArgs[] = new String[] {
				item	
		};
		
		MemoryImageBean memoryImageBean = dao.query(columns, selection, selectionArgs, CursorHandlerFactory.createMemoryImageHandler());
			
		return memoryImageBean == null ? false : true;
	}
}
