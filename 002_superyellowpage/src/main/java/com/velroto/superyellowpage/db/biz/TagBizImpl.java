/*
 * Keeps a list of tag names in a table through a TagCategoryDao. insertTag checks for the name
 * with exists and writes a new Tag row only when none matches, so inserts made through this class
 * do not duplicate a name.
 */
package com.velroto.superyellowpage.db.biz;

import android.content.Context;

import com.velroto.superyellowpage.db.dao.TagCategoryDao;
import com.velroto.superyellowpage.db.handler.CursorHandlerFactory;
import com.velroto.superyellowpage.modelbean.Tag;

import java.util.List;

public final class TagBizImpl implements TagBiz {
	private TagCategoryDao dao = null;
	
	public TagBizImpl(Context context) {
		super();
		
		dao = new TagCategoryDao(context);
	}

	@Override
	public List<Tag> listAll() {
		String[] columns = new String[] {
				"id", "tag_name"	
		};
		
		return dao.query(columns, null, null, CursorHandlerFactory.createSignHandlerList());
	}

	@Override
	public int insertTag(String val) {
		// An existing name returns 1 with no write.
		if (exists(val)) {
			return 1;
		}
		
		Tag signKeyword = new Tag();
		signKeyword.setName(val);
		
		// The dao's long result is narrowed to int.
		return (int) dao.insert(signKeyword);
	}

	@Override
	public boolean exists(String val) {
		String[] columns = new String[] {
				"id", "tag_name"	
		};
		
		String selection = "tag_name = ?";
		String[] selectionArgs = new String[] {
			val	
		};
		
		Object signKeyword = dao.query(columns, selection, selectionArgs, CursorHandlerFactory.createSignHandler());
		return signKeyword == null ? false : true;
	}

}
