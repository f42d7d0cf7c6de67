/*
 * Holds the title, description and button list that make up a custom operations page, and prints
 * all three in toString.
 */
package com.velroto.superyellowpage.modelbean;

import java.util.List;

/**
 * 运营数据 运营页面自定义的数据
 */
public class Operation {
	/** 页面标题 */
	private String ptitle;
	/** 页面说明 */
	private String content;
	/**
	 * Null until setButtonEntity is called. The list reference is stored and returned as given, so
	 * changes made through the getter reach this object.
	 */
	private List<ButtonEntity> buttonEntity;
	
	public String getPtitle() {
		return ptitle;
	}
	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public List<ButtonEntity> getButtonEntity() {
		return buttonEntity;
	}
	public void setButtonEntity(List<ButtonEntity> buttonEntity) {
		this.buttonEntity = buttonEntity;
	}
	@Override
	public String toString() {
		return "Operation [ptitle=" + ptitle + ", content=" + content
				+ ", buttonEntity=" + buttonEntity + "]";
	}
}
