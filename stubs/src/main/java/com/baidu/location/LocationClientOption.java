// Stands in for com.baidu.location.LocationClientOption (Baidu location SDK, served by no
// registry): the options of a LocationClient.
package com.baidu.location;

/**
 * Only openGps and addrType change the result; coordinate type, scan span, priority, timeout and
 * cache have no effect on a last known fix.
 */
public class LocationClientOption {

	boolean openGps;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * "all" asks for the address (city, street, ...) of the fix.
	 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/**
	 * Ignored here, whereas Baidu returns coordinates in this type, such as bd09ll.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void setTimeOut(int timeOut) {
	}

	public void disableCache(boolean disable) {
	}
}
