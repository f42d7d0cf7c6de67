/*
 * Stores phone numbers paired with a tag name through TagTelephoneDao and supports lookup, upsert,
 * delete and filtering on the uploaded column. insertMark calls hasTag first to choose between
 * update and insert. getTag reads the number's row and, when its tag name is non-empty, also reads
 * the matching category row through TagCategoryDao. The Context is kept only so getTag can build
 * that second DAO.
 */
package com.velroto.superyellowpage.db.biz;

import android.content.Context;
import android.text.TextUtils;

import com.velroto.superyellowpage.db.dao.TagCategoryDao;
import com.velroto.superyellowpage.db.dao.TagTelephoneDao;
import com.velroto.superyellowpage.db.handler.CursorHandlerFactory;
import com.velroto.superyellowpage.modelbean.Tag;
import com.velroto.superyellowpage.modelbean.TagTelephone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标记电话号
 * 
 */
public final class TagTelephoneManager implements MarkBiz {

	private TagTelephoneDao tagTelephoneDao = null;
	/**
	 * Used by getTag to create a TagCategoryDao on each call.
	 */
	private Context context;

	public TagTelephoneManager(Context context) {
		this.tagTelephoneDao = new TagTelephoneDao(context);
		this.context = context;
	}

	@Override
	public List<TagTelephone> listAll() {
		String[] columns = { "number", "tag_name", "uploaded" };
		// A null selection with null arguments returns every row.
		return tagTelephoneDao.query(columns, null, null, CursorHandlerFactory.createMarkHanderList());
	}

	@Override
	public Map<String, String> getMarkMap() {
		List<TagTelephone> list = listAll();
		Map<String, String> map = new HashMap<String, String>();
		// Keyed by number, so if two rows share a number, the later one in cursor order wins the
		// map entry.
		for (TagTelephone mark : list) {
			map.put(mark.getNumber(), mark.getMarkTag());
		}
		return map;
	}

	@Override
	public long insertMark(TagTelephone mark) {
		// An already tagged number is updated in place, so the return value is then the updated
		// row count rather than the insert result.
		if (hasTag(mark.getNumber())) {
			return updateMark(mark);
		} else {
			return tagTelephoneDao.insert(mark);
		}
	}

	@Override
	public int updateMark(TagTelephone rec) {
		// Matches on number alone, so every row with this number takes the new values.
		return tagTelephoneDao.update(rec, "number = ? ", new String[] { rec.getNumber() });
	}

	@Override
	public Tag getTag(String number) {
		String[] columns = { "number", "tag_name", "uploaded" };
		TagTelephone mark = tagTelephoneDao.query(columns, "number = ?", new String[] { number }, CursorHandlerFactory.createMarkHandler());
		if (mark == null) {
			return null;
		}
		Tag tag = new Tag();
		// An empty or null tag name skips the category query and leaves the blank Tag.
		if (!TextUtils.isEmpty(mark.getMarkTag())) {
			String[] tagColumns = { "id", "tag_name" };
			TagCategoryDao signDao = new TagCategoryDao(context);
			tag = signDao.query(tagColumns, "tag_name = ?", new String[] { mark.getMarkTag() }, CursorHandlerFactory.createSignHandler());
		}
		// The category query returns no row when no category has this name.
		if (tag == null) {
			tag = new Tag();
		}
		// The name always comes from the stored mark, so the caller gets it even without a
		// category row.
		tag.setName(mark.getMarkTag());
		return tag;
	}

	@Override
	public boolean hasTag(String number) {
		String[] columns = { "number", "tag_name", "uploaded" };
		TagTelephone entity = tagTelephoneDao.query(columns, "number = ?", new String[] { number }, CursorHandlerFactory.createMarkHandler());
		if (entity != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean deleteMark(String number) {
		int affected = tagTelephoneDao.delete("number = ? ", new String[] { number });
		if (affected > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public List<TagTelephone> listMarkedNumbers() {
		String[] columns = { "number", "tag_name", "uploaded" };
		// Only rows whose uploaded column is 0 are returned.
		return tagTelephoneDao.query(columns, "uploaded = 0 ", null, CursorHandlerFactory.createMarkHanderList());
	}
}
