/*
 * Pairs a phone number with an int type; both fields have plain getters and setters.
 */
package com.velroto.superyellowpage.modelbean;

/**
 * 待识别的号码
 */
public class CallLogItem {
	private String number;
	private int type;

	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
