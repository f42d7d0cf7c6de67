/*
 * Holds one review excerpt for a merchant and moves it between Android components as a Parcel.
 * Besides the excerpt it carries a review count and a link to more reviews, an overall rating,
 * three integer sub-ratings and the source of the review. An instance is filled either by setters
 * after the no-argument constructor or by the six-argument constructor for the core fields.
 * CREATOR rebuilds an instance through the Parcel constructor, which reads the fields in exactly
 * the order writeToParcel wrote them.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 站内其他商户点评
 */
public class Comments implements Parcelable{

	private int count;
	private String more_reviews_url;
	private int review_id;
	private String user_nickname;
	private long created_time;
	private String text_excerpt;
	//用户评分
	private double review_rating=0;
	//口味
	private int product_rating;
	//环境
	private int decoration_rating;
	//服务
	private int service_rating;
	private String review_url;
	private String shopId;
	/**
	 * These two fields start as empty strings for objects built by the other constructors, but
	 * readFromParcel overwrites them with whatever was written, which may be null.
	 */
	private String source="";
	private String source_logo="";
	
	public Comments(){
		
	}
	/**
	 * CREATOR calls this constructor and it hands straight to readFromParcel, so the read order is
	 * kept in one place next to writeToParcel.
	 */
	protected Comments(Parcel in){
		readFromParcel(in);
	}
	/**
	 * The id argument goes into review_id. created_time, the three sub-ratings, review_url and
	 * shopId keep their defaults (0 or null), and source and source_logo stay empty strings.
	 */
	public Comments(int count, String more_reviews_url, String user_nickname,
			String text_excerpt, double review_rating,int id) {
		this.count = count;
		this.more_reviews_url = more_reviews_url;
		this.user_nickname = user_nickname;
		this.text_excerpt = text_excerpt;
		this.review_rating = review_rating;
		this.review_id = id;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getMore_reviews_url() {
		return more_reviews_url;
	}
	public void setMore_reviews_url(String more_reviews_url) {
		this.more_reviews_url = more_reviews_url;
	}
	public int getReview_id() {
		return review_id;
	}
	public void setReview_id(int review_id) {
		this.review_id = review_id;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	
	public long getCreated_time() {
		return created_time;
	}
	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}
	public String getText_excerpt() {
		return text_excerpt;
	}
	public void setText_excerpt(String text_excerpt) {
		this.text_excerpt = text_excerpt;
	}
	
	public double getReview_rating() {
		return review_rating;
	}
	public void setReview_rating(double review_rating) {
		this.review_rating = review_rating;
	}
	public int getProduct_rating() {
		return product_rating;
	}
	public void setProduct_rating(int product_rating) {
		this.product_rating = product_rating;
	}
	public int getDecoration_rating() {
		return decoration_rating;
	}
	public void setDecoration_rating(int decoration_rating) {
		this.decoration_rating = decoration_rating;
	}
	public int getService_rating() {
		return service_rating;
	}
	public void setService_rating(int service_rating) {
		this.service_rating = service_rating;
	}
	public String getReview_url() {
		return review_url;
	}
	public void setReview_url(String review_url) {
		this.review_url = review_url;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getSource_logo() {
		return source_logo;
	}
	public void setSource_logo(String source_logo) {
		this.source_logo = source_logo;
	}
	
	

	/**
	 * Android looks up this static field by name to rebuild Comments objects from a Parcel, and
	 * newArray gives typed arrays for parcelled arrays of them.
	 */
	public static final Parcelable.Creator<Comments> CREATOR = new Parcelable.Creator<Comments>() {
		public Comments createFromParcel(Parcel in) {
			return new Comments(in);
		}
		public Comments[] newArray(int size) {
			return new Comments[size];
		}
	};

	@Override
	public int describeContents() {
		// A value of 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order and types written here form the parcel layout: fourteen values, made up of
		// ints, strings, one long and one double. readFromParcel must read the same sequence, or
		// every later field would be read from the wrong bytes.
		out.writeInt(count);
		out.writeString(more_reviews_url);
		out.writeInt(review_id);
		out.writeString(user_nickname);
		out.writeLong(created_time);
		out.writeString(text_excerpt);
		out.writeDouble(review_rating);
		out.writeInt(product_rating);
		out.writeInt(decoration_rating);
		out.writeInt(service_rating);
		out.writeString(review_url);
		out.writeString(shopId);
		out.writeString(source);
		out.writeString(source_logo);
	}

	/**
	 * This mirrors writeToParcel value for value. A null string written there comes back as null
	 * here.
	 */
	private void readFromParcel(Parcel in) {
		count = in.readInt();
		more_reviews_url = in.readString();
		review_id = in.readInt();
		user_nickname = in.readString();
		created_time = in.readLong();
		text_excerpt = in.readString();
		review_rating = in.readDouble();
		product_rating = in.readInt();
		decoration_rating = in.readInt();
		service_rating = in.readInt();
		review_url = in.readString();
		shopId = in.readString();
		source = in.readString();
		source_logo = in.readString();
	}
}
