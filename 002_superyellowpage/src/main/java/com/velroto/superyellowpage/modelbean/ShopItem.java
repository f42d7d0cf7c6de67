/*
 * A shop record with text fields, image names, category ids, phone numbers, custom menus,
 * counters, a position and a score. It is a plain Serializable bean with no logic beyond accessors
 * and toString. Every field, including the elements of the tels and customs arrays, must itself be
 * serializable for the whole object to pass through an Intent extra. Setters store arrays by
 * reference, so later changes a caller makes to an array show up in the item.
 */
package com.velroto.superyellowpage.modelbean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 商户. Passed between activities as a Serializable extra.
 */
public class ShopItem implements Serializable {
	private String id;
	private String name;
	private String address;
	private String largeImage;
	private String logo;
	private String website;
	private String weibo;
	private String slogan;
	private String sloganImg;
	private String price;
	/**
	 * The same array is stored and returned, so editing the returned array changes the item.
	 */
	private String[] catIds;
	/**
	 * TelephoneNum and CustomMenu elements are serialized along with the shop, so writing a shop
	 * whose tels or customs array is non-null requires those classes to be Serializable, or Java
	 * throws NotSerializableException.
	 */
	private TelephoneNum[] tels;
	private CustomMenu[] customs;
	private int coupon;
	private int dialNum;
	private int dist;
	private int tuan;  //1 when the shop has a groupon
	private int offset;  //record offset in the offline data file
	private boolean hightLight;
	/**
	 * lat and lng default to 0.0, so an item whose position was never set reports 0,0.
	 */
	private double lat;
	private double lng;
	private float score;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLargeImage() {
		return largeImage;
	}
	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public String getSloganImg() {
		return sloganImg;
	}
	public void setSloganImg(String sloganImg) {
		this.sloganImg = sloganImg;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String[] getCatIds() {
		return catIds;
	}
	public void setCatIds(String[] catIds) {
		this.catIds = catIds;
	}
	public TelephoneNum[] getTels() {
		return tels;
	}
	public void setTels(TelephoneNum[] tels) {
		this.tels = tels;
	}
	public void setCustoms(CustomMenu[] customs) {
		this.customs = customs;
	}
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	public int getDialNum() {
		return dialNum;
	}
	public void setDialNum(int dialNum) {
		this.dialNum = dialNum;
	}
	public int getDist() {
		return dist;
	}
	public void setDist(int dist) {
		this.dist = dist;
	}
	public int getTuan() {
		return tuan;
	}
	public void setTuan(int tuan) {
		this.tuan = tuan;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public boolean isHightLight() {
		return hightLight;
	}
	public void setHightLight(boolean hightLight) {
		this.hightLight = hightLight;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each array's elements, or "null" for an unset array, where plain
		// concatenation would print only the array's type and hash.
		return "ShopItem [id=" + id + ", name=" + name + ", address=" + address +
				", largeImage=" + largeImage + ", logo=" + logo + ", website=" + website + ", weibo=" + weibo +
				", slogan=" + slogan + ", sloganImg=" + sloganImg + ", price=" + price +
				", catIds=" + Arrays.toString(catIds) + ", tels=" + Arrays.toString(tels) +
				", customs=" + Arrays.toString(customs) + ", coupon=" + coupon + ", dialNum=" + dialNum +
				", dist=" + dist + ", tuan=" + tuan + ", offset=" + offset + ", hightLight=" + hightLight +
				", lat=" + lat + ", lng=" + lng + ", score=" + score + "]";
	}
}
