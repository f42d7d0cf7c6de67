/*
 * Holds one call-log row: the number, the contact name, the call type and the date and duration
 * text.
 */
package com.velroto.superyellowpage.modelbean;

/**
 * 通话记录. date and duration hold text already formatted for display.
 */
public class CallLogBean {
	private String number;
	private String name;
	private int type;  //CallLog.Calls.INCOMING_TYPE / OUTGOING_TYPE / MISSED_TYPE
	private String date;
	private String duration;

	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	/**
	 * name has a setter but no getter, so this class never reads it back.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
}
