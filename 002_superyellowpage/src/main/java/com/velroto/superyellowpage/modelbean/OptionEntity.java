/*
 * Pairs a title with a list of SelectObj entries. Both start null and change only through the
 * setters.
 */
package com.velroto.superyellowpage.modelbean;

import java.util.List;

public class OptionEntity {
	private String title;
	private List<SelectObj> objList;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<SelectObj> getObjList() {
		return objList;
	}
	public void setObjList(List<SelectObj> objList) {
		this.objList = objList;
	}
}
