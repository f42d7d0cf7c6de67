/*
 * An id and display value pair for one selectable option, with no logic.
 */
package com.velroto.superyellowpage.modelbean;

/**
 * 选项
 */
public class SelectObj {
	private String id;
	private String value;

	public void setId(String id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
