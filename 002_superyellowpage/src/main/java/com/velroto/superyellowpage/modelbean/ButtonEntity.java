/*
 * Holds a button's id, name, data and type as strings; the fields can only be set, and toString is
 * the one way to see them.
 */
package com.velroto.superyellowpage.modelbean;

/**
 * 运营页面按钮
 */
public class ButtonEntity {
	private String id;
	private String name;
	private String data;
	private String type;

	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ButtonEntity [id=" + id + ", name=" + name + ", data=" + data + ", type=" + type + "]";
	}
}
