/*
 * Holds a province id, a city id and an operator type for a phone number range; only cityId can be
 * read back, and the other two can only be set.
 */
package com.velroto.superyellowpage.modelbean;

/**
 * 手机号段归属地
 */
public class MobileLocation {
	private int provinceId;
	private int cityId;
	private int mobileOperatorType;

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public void setMobileOperatorType(int mobileOperatorType) {
		this.mobileOperatorType = mobileOperatorType;
	}
}
