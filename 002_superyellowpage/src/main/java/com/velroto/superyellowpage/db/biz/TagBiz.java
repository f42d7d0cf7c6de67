/*
 * Declares a tag name store: list all tags, add a name, check whether it exists.
 */
package com.velroto.superyellowpage.db.biz;

import com.velroto.superyellowpage.modelbean.Tag;

import java.util.List;

public interface TagBiz {
	List<Tag> listAll();
	int insertTag(String name);
	boolean exists(String val);
}
