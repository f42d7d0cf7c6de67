package com.velroto.superyellowpage.modelbean;

/**
 * 标记的电话号码
 */
public class TagTelephone {
	/** 标记的电话号码  */
	private String number;
	/** 标记的电话的类型 如诈骗电话*/
	private String markTag;
	/** 标记为0 就表示还没有上传到后台  为1则不用上传 */
	private int uploaded = 0;
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getMarkTag() {
		return markTag;
	}
	public void setMarkTag(String markTag) {
		this.markTag = markTag;
	}
	public int getUploaded() {
		return uploaded;
	}
	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
