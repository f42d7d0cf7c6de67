/*
 * Carries one parsed SMS result and moves it across Android Parcels. The result holds a status,
 * the sender number, a business name, the encoded content, order items, suggested next actions,
 * service contacts and a category code. writeToParcel and readFromParcel must handle the fields in
 * the same order: four strings, then three lists, then the int. CREATOR rebuilds an instance
 * through the Parcel constructor.
 */
package com.velroto.sdk.smartsms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentInfo implements Parcelable {
	/**
	 * Android unmarshals the type through this public static field named CREATOR. newArray returns
	 * an array of the given size filled with nulls.
	 */
	public static final Parcelable.Creator<ContentInfo> CREATOR = new Parcelable.Creator<ContentInfo>()
	{
		public ContentInfo createFromParcel(Parcel source)
		{
			return new ContentInfo(source);
		}
 
		public ContentInfo[] newArray(int size)
		{
			return new ContentInfo[size];
		}
	};

	public ContentInfo()
	{
	}

	/**
	 * Reads the fields in order, starting at the parcel's current position.
	 */
	public ContentInfo(Parcel source)
	{
		readFromParcel(source);
	}

	private String status;//status：success（成功，此值表示此流程成功结束，此次解析有效）， fail（时间未能识别，sms等于空等值），unique_error（Unique校验失败），invalid（标记为不需要解析，如已取消,已预售等值），illegal_argument（参数非法），ip_forbidden（鉴权失败），internal_error（后台模块异常），calibrate_time（服务器不应该处理此短信时间，但能校准服务器时间，提示短信发送人并发送相关短信）等值
	private String tel;//telephone（短信发送人的手机号码），
	private String name;//name（是该条短信所属业务名），
	private String rawcontent;//raw_content（编码后的短信内容），
	/**
	 * writeList accepts only element types that Parcel.writeValue supports; any other element
	 * makes it throw.
	 */
	private List<OrderItem> list_orderItems;//order（商品清单，包括产品订购，取快递等可跟踪的内容），
	private List<Menu> list_instructions;//menus（仅供参考，下一步可以操作的功能提示），
	private List<Menu> list_services;//service（可以直接联系的服务人员电话），
	private int category;//category（该短信的类型，0 未归类短信，1 普通业务短信，2 营销短信，3 恶意短信），
	
	
	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRawcontent() {
		return rawcontent;
	}
	public void setRawcontent(String rawcontent) {
		this.rawcontent = rawcontent;
	}
	public List<OrderItem> getList_orderItems() {
		return list_orderItems;
	}
	public void setList_orderItems(List<OrderItem> list_orderItems) {
		this.list_orderItems = list_orderItems;
	}
	public List<Menu> getList_instructions() {
		return list_instructions;
	}
	public void setList_instructions(List<Menu> list_instructions) {
		this.list_instructions = list_instructions;
	}
	public List<Menu> getList_services() {
		return list_services;
	}
	public void setList_services(List<Menu> list_services) {
		this.list_services = list_services;
	}
	
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	@Override
	public String toString() {
		return "ContentInfo [status=" + status + ", tel=" + tel + ", name="
				+ name + ", rawcontent=" + rawcontent + ", list_orderItems="
				+ list_orderItems + ", list_instructions=" + list_instructions
				+ ", list_services=" + list_services + ", category="
				+ category + "]";
	}
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(status);
		dest.writeString(tel);
		dest.writeString(name);
		dest.writeString(rawcontent);
		// A null list is written as a length of -1, and readArrayList turns that back into null,
		// so null lists survive the round trip.
		dest.writeList(list_orderItems);
		dest.writeList(list_instructions);
		dest.writeList(list_services);
		dest.writeInt(category);
	}

	private void readFromParcel(Parcel in)
	{
		status = in.readString();
		tel = in.readString();
		name = in.readString();
		rawcontent = in.readString();
		// readArrayList returns a raw ArrayList, so the elements are never checked against the
		// declared List<OrderItem>. ContentInfo's class loader is used to resolve the element
		// classes.
		list_orderItems = in.readArrayList(getClass().getClassLoader());
		list_instructions = in.readArrayList(getClass().getClassLoader());
		list_services = in.readArrayList(getClass().getClassLoader());
		// category is read last, matching the write order; any mismatch in order would shift every
		// later field.
		category = in.readInt();
	}

}
