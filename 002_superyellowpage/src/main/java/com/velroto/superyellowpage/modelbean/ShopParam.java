/*
 * Holds the display values of one row on a shop's detail page: main and secondary text, a tag,
 * left and right icon names, a data string and the row type, with no logic of its own.
 */
package com.velroto.superyellowpage.modelbean;

/**
 * 商户详情页的一行. type: 0 纠错, 1 拨号, 2 更多号码, 3 网址, 4 两行地址
 */
public class ShopParam {
	private String text;
	private String subText;
	private String tag;
	private String iconLeft;
	private String iconRight;
	private String data;
	/**
	 * While unset, type is 0, which the class comment lists as the correction row.
	 */
	private int type;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getSubText() {
		return subText;
	}
	public void setSubText(String subText) {
		this.subText = subText;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getIconLeft() {
		return iconLeft;
	}
	public void setIconLeft(String iconLeft) {
		this.iconLeft = iconLeft;
	}
	public String getIconRight() {
		return iconRight;
	}
	public void setIconRight(String iconRight) {
		this.iconRight = iconRight;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
