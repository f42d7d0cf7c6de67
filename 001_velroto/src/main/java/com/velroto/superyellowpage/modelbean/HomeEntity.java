/*
 * Carries the lists that a home screen request returns, as public fields: hot categories, all
 * categories, two service lists and promotions. It moves them through a Parcel as five lists in a
 * fixed order.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 首页请求相关属性
 */
public class HomeEntity implements Parcelable {
	
	
	public HomeEntity() {
		
	}
	
	public HomeEntity(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * These fields are public and have no accessors, so callers fill them directly before
	 * writeToParcel runs.
	 */
	public List<Category> hotCatList;
	public List<ServiceItem> serviceList;
	public List<ServiceItem> localsvcsList;
	public List<Category> allCatList;
	public List<Promotion> promotionList;
	
	public static final Parcelable.Creator<HomeEntity> CREATOR = new Parcelable.Creator<HomeEntity>() {
		public HomeEntity createFromParcel(Parcel in) {
			return new HomeEntity(in);
		}
		
		public HomeEntity[] newArray(int size) {
			return new HomeEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeList(hotCatList);
		out.writeList(serviceList);
		out.writeList(localsvcsList);
		out.writeList(allCatList);
		out.writeList(promotionList);
	}

	private void readFromParcel(Parcel in) {
		// The five lists are read in the order writeToParcel wrote them. Swapping two lines would
		// put one list's elements into another field without any error at read time.
		hotCatList = in.readArrayList(getClass().getClassLoader());
		serviceList = in.readArrayList(getClass().getClassLoader());
		localsvcsList = in.readArrayList(getClass().getClassLoader());
		allCatList = in.readArrayList(getClass().getClassLoader());
		promotionList = in.readArrayList(getClass().getClassLoader());
	}
}
