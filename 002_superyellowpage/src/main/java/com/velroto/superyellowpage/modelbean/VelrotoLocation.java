/*
 * Holds one location result: city id and name, the address split into province, district, street
 * name and number, business areas, coordinates, a PkgInfo and the raw response text. It is filled
 * only through setters and does no parsing or checking of its own. Any field left unset stays
 * null, or 0.0 for the coordinates.
 */
package com.velroto.superyellowpage.modelbean;

import java.util.Arrays;

/**
 * 定位结果与其地址
 */
public class VelrotoLocation {
	private String cityId;
	private String cityName;
	private String address;
	private String district;
	private String province;
	private String streetName;
	private String streetNum;
	private String[] businessArea;
	/**
	 * 0.0 is also the default, so an unset latitude or longitude reads the same as a real 0
	 * coordinate.
	 */
	private double latitude;
	private double longitude;
	private PkgInfo pkgInfo;
	/**
	 * Whatever string is set here is printed in full by toString, so logged output grows with its
	 * length.
	 */
	private String responseJson;

	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}
	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}
	public void setBusinessArea(String[] businessArea) {
		this.businessArea = businessArea;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public PkgInfo getPkgInfo() {
		return pkgInfo;
	}
	public void setPkgInfo(PkgInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}
	public String getResponseJson() {
		return responseJson;
	}
	public void setResponseJson(String responseJson) {
		this.responseJson = responseJson;
	}

	@Override
	public String toString() {
		return "VelrotoLocation [cityId=" + cityId + ", cityName=" + cityName +
				", address=" + address + ", district=" + district + ", province=" + province +
				", streetName=" + streetName + ", streetNum=" + streetNum +
				", businessArea=" + Arrays.toString(businessArea) + ", latitude=" + latitude +
				", longitude=" + longitude + ", pkgInfo=" + pkgInfo + ", responseJson=" + responseJson + "]";
	}
}
