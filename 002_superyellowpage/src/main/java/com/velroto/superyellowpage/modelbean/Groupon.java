/*
 * Holds a group-buying deal: ids, titles, links, place and category strings, three flags, three
 * prices, a start and end time, and a bought count. Most fields have a getter and a setter, but
 * shopId and siteUrl can only be set and leave the object only through toString and the parcel.
 * writeToParcel and readFromParcel move all twenty-two fields in one fixed order: thirteen
 * strings, three flag bytes, three doubles, two longs and an int.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 团购
 */
public class Groupon implements Parcelable {
	private String id;
	/**
	 * Id of the shop this deal belongs to; this class reads it only in toString and writeToParcel.
	 */
	private String shopId;
	private String title;
	private String shortTitle;
	private String url;
	private String wapUrl;
	private String detail;
	private String city;
	private String source;
	private String category;
	private String subCategory;
	private String logo;
	private String siteUrl;
	private boolean soldOut;
	private boolean refund;
	private boolean reservation;
	/**
	 * rebate, price and value are doubles and are copied bit for bit through the parcel.
	 */
	private double rebate;
	private double price;
	private double value;
	/**
	 * startTime and endTime are plain longs; the class does no unit conversion on them.
	 */
	private long startTime;
	private long endTime;
	private int bought;

	public Groupon() {
	}

	protected Groupon(Parcel in) {
		readFromParcel(in);
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShortTitle() {
		return shortTitle;
	}
	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getWapUrl() {
		return wapUrl;
	}
	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getSubCategory() {
		return subCategory;
	}
	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}
	public boolean isSoldOut() {
		return soldOut;
	}
	public void setSoldOut(boolean soldOut) {
		this.soldOut = soldOut;
	}
	public boolean isRefund() {
		return refund;
	}
	public void setRefund(boolean refund) {
		this.refund = refund;
	}
	public boolean isReservation() {
		return reservation;
	}
	public void setReservation(boolean reservation) {
		this.reservation = reservation;
	}
	public double getRebate() {
		return rebate;
	}
	public void setRebate(double rebate) {
		this.rebate = rebate;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public int getBought() {
		return bought;
	}
	public void setBought(int bought) {
		this.bought = bought;
	}

	@Override
	public String toString() {
		// Lists every field, including shopId and siteUrl, which have no getters.
		return "Groupon [id=" + id + ", shopId=" + shopId + ", title=" + title +
				", shortTitle=" + shortTitle + ", url=" + url + ", wapUrl=" + wapUrl + ", detail=" + detail +
				", city=" + city + ", source=" + source + ", category=" + category +
				", subCategory=" + subCategory + ", logo=" + logo + ", siteUrl=" + siteUrl +
				", soldOut=" + soldOut + ", refund=" + refund + ", reservation=" + reservation +
				", rebate=" + rebate + ", price=" + price + ", value=" + value + ", startTime=" + startTime +
				", endTime=" + endTime + ", bought=" + bought + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel reads these values back in the same order.
		out.writeString(id);
		out.writeString(shopId);
		out.writeString(title);
		out.writeString(shortTitle);
		out.writeString(url);
		out.writeString(wapUrl);
		out.writeString(detail);
		out.writeString(city);
		out.writeString(source);
		out.writeString(category);
		out.writeString(subCategory);
		out.writeString(logo);
		out.writeString(siteUrl);
		// Each flag is one byte, 1 for true and 0 for false.
		out.writeByte(soldOut ? (byte) 1 : (byte) 0);
		out.writeByte(refund ? (byte) 1 : (byte) 0);
		out.writeByte(reservation ? (byte) 1 : (byte) 0);
		// Doubles and longs are written at full width, so their values survive the round trip
		// unchanged.
		out.writeDouble(rebate);
		out.writeDouble(price);
		out.writeDouble(value);
		out.writeLong(startTime);
		out.writeLong(endTime);
		out.writeInt(bought);
	}

	/**
	 * Reads in writeToParcel's order; a field added to one method but not the other shifts every
	 * later value, so a flag byte could then be read as part of a double.
	 */
	private void readFromParcel(Parcel in) {
		id = in.readString();
		shopId = in.readString();
		title = in.readString();
		shortTitle = in.readString();
		url = in.readString();
		wapUrl = in.readString();
		detail = in.readString();
		city = in.readString();
		source = in.readString();
		category = in.readString();
		subCategory = in.readString();
		logo = in.readString();
		siteUrl = in.readString();
		// Only byte 1 reads as true; any other byte reads as false.
		soldOut = in.readByte() == 1;
		refund = in.readByte() == 1;
		reservation = in.readByte() == 1;
		rebate = in.readDouble();
		price = in.readDouble();
		value = in.readDouble();
		startTime = in.readLong();
		endTime = in.readLong();
		bought = in.readInt();
	}

	public static final Parcelable.Creator<Groupon> CREATOR = new Parcelable.Creator<Groupon>() {
		// Called when a Groupon is unparcelled; the constructor fills the fields through
		// readFromParcel.
		public Groupon createFromParcel(Parcel in) {
			return new Groupon(in);
		}

		public Groupon[] newArray(int size) {
			return new Groupon[size];
		}
	};
}
