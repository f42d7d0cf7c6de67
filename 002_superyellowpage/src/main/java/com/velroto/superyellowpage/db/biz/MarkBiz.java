/*
 * Declares storage operations for tagged phone numbers: listing all or only marked numbers, a
 * string map of marks, insert and update, per-number tag lookup and deletion.
 */
package com.velroto.superyellowpage.db.biz;

import com.velroto.superyellowpage.modelbean.Tag;
import com.velroto.superyellowpage.modelbean.TagTelephone;

import java.util.List;
import java.util.Map;

public interface MarkBiz {
	List<TagTelephone> listAll();
	Map<String, String> getMarkMap();
	long insertMark(TagTelephone tt);
	int updateMark(TagTelephone tt);
	Tag getTag(String number);
	boolean hasTag(String number);
	boolean deleteMark(String number);
	List<TagTelephone> listMarkedNumbers();
}
