/*
 * Declares a keyed store of image URLs with lookup, save, update and existence check.
 */
package com.velroto.superyellowpage.db.biz;

public interface MemoryImageBiz {
	String getImageUrl(String item);
	long saveImage(String item, String url);
	int updateImage(String item, String url);
	boolean exists(String item);
}
