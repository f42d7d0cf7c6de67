package com.velroto.superyellowpage.modelbean;

/**
 * Bean类，用于封装第一个access请求的返回数据
 */
public class AuthenticationBean {
	/**
	 * Starts at -1 so a bean never filled from a response can be told apart from any status the
	 * server sets.
	 */
	private int status = -1;
	private String auth_id;
	private long timestamp;
	private String sig;
	
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getAuthId() {
		return auth_id;
	}
	public void setAuthId(String auth_id) {
		this.auth_id = auth_id;
	}
	public long getTimeStamp() {
		return timestamp;
	}
	public void setTimeStamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getSig() {
		return sig;
	}
	public void setSig(String sig) {
		this.sig = sig;
	}
}
