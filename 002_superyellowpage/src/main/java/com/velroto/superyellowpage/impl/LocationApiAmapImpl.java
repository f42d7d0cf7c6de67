/*
 * Obtains one location fix through the AMap LocationManagerProxy, matches its city against the
 * app's city list, saves the result to shared preferences and reports it through the caller's
 * LocationCallback. The class is a singleton, and initLocationParam must run before startLocation
 * because it sets the context and preferences that later calls read. startLocation requests
 * updates and posts this Runnable for a 10-second check. The listener stops updates on the first
 * non-null fix and records it in lastLocation. run() then reports failure only if lastLocation is
 * still null.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ricky.android.common.http.NetUtils;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.City;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.utils.FileUtil;

/**
 * 功能:高德地图定位
 */
public class LocationApiAmapImpl implements LocationApi, Runnable{
	private static final String logTag = LocationApiAmapImpl.class.getSimpleName();
	private Context context;

	private LocationCallback locationCallback;
	//定位参数
	private LocationManagerProxy locationManager = null;
	/**
	 * Created lazily on the first getInstance call and shared by every caller, including the
	 * factory's AMAPLOCATION branch.
	 */
	private static LocationApiAmapImpl instance;
	private SharedPreferencesUtility preferencesUtility;
	/**
	 * Cleared at the start of each request and set by the listener, so run() can tell whether this
	 * request produced a fix.
	 */
	private AMapLocation lastLocation;
	/**
	 * The no-argument Handler binds to the Looper of the thread that runs the constructor, so
	 * run() is posted back to that thread.
	 */
	private Handler handler;

	public static LocationApiAmapImpl getInstance() {
		if (instance == null) {
			instance = new LocationApiAmapImpl();
		}
		return instance;
	}

	private LocationApiAmapImpl() {
		handler = new Handler();
	}

	@Override
	public void initLocationParam(Context context) {
		this.context = context;
		preferencesUtility = LogicBizFactory.createSharedPreferencesUtility(context);
		//定位初始化
		locationManager = LocationManagerProxy.getInstance(context);
        locationManager.setGpsEnable(true);
	}

	@Override
	public void startLocation(LocationCallback locationCallback) {
		if (locationCallback == null) {
			throw new IllegalArgumentException("locationCallback cannot be null,please check your code!");
		}
		this.locationCallback = locationCallback;
		// With no network, failure is reported at once, and neither an update request nor a
		// timeout is posted.
		if (NetUtils.hasNetwork(context)) {
			if (locationManager == null) {
				locationManager = LocationManagerProxy.getInstance(context);

			}
            // Cleared before requesting, so a fix from an earlier request can't satisfy this run's
            // timeout check.
            lastLocation = null;
            // Uses the "lbs" provider with a minimum interval of 2000 ms and a minimum distance of
            // 10 m, but the listener stops after the first fix.
            locationManager.requestLocationUpdates("lbs", 2000, 10, locationListener);
            // 10秒后检查是否定位成功
            handler.postDelayed(this,10000);
		}else {
			this.locationCallback.locationFailed();
		}
	}

	@Override
	public void stopLocation() {
		Logger.d(logTag, "高德停止定位");
		
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}

		// Nulled so the next startLocation obtains a fresh proxy instead of reusing the one whose
		// updates were removed.
		locationManager = null;
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if(aMapLocation != null) {
                // Stopping here makes each request one-shot, and it also nulls locationManager
                // before the fix is handled.
                stopLocation();
				lastLocation = aMapLocation;
                com.velroto.superyellowpage.modelbean.VelrotoLocation velrotoLocation = new com.velroto.superyellowpage.modelbean.VelrotoLocation();
				// Only cities whose names end in "市" are accepted, and others fail. replace strips
				// every "市" in the name, so "北京市" becomes "北京".
				if (aMapLocation.getCity() != null&&aMapLocation.getCity().endsWith("市")) {
					String city = aMapLocation.getCity().replace("市","");
                    // The city list is loaded from the bundled JSON only when it is empty, so
                    // findCityByName has data to search.
                    if (ApplicationMap.getInstance().cityList == null || ApplicationMap.getInstance().cityList.size() <= 0) {
                        String cityjson = FileUtil.readCityJsonStr();
                        ApplicationMap.getInstance().setCityJsonStr(cityjson);
                    }
                    City mcity = ApplicationMap.getInstance().findCityByName(city);
					// With no matching City, no city id is stored or set, but the name and
					// coordinates are still saved and success is still reported.
					if (mcity != null) {
						preferencesUtility.putInt("LocationCityId", mcity.getId());
						preferencesUtility.putInt("currentCityId", mcity.getId());
                        velrotoLocation.setCityId(String.valueOf(mcity.getId()));
					}
                    velrotoLocation.setCityName(city);
                    velrotoLocation.setLatitude(aMapLocation.getLatitude());
                    velrotoLocation.setLongitude(aMapLocation.getLongitude());
                    velrotoLocation.setProvince(aMapLocation.getProvince());
                    velrotoLocation.setDistrict(aMapLocation.getDistrict());
                    // The street address is read from the extras key "desc" and stays unset when
                    // there are no extras.
                    Bundle bundle = aMapLocation.getExtras();
                    if(bundle != null) {
                        velrotoLocation.setAddress(bundle.getString("desc"));
                    }

					// The coordinates are narrowed to float for storage, which drops some
					// precision from the doubles.
					preferencesUtility.putFloat("lat", (float)aMapLocation.getLatitude());
                    preferencesUtility.putFloat("lng", (float) aMapLocation.getLongitude());
					//将当前城市信息保存在sp
					preferencesUtility.putString("currentCityName",city);
                    preferencesUtility.putBoolean("isLocationed", true);
					preferencesUtility.putString("LocationCityName",city);
                    preferencesUtility.putString("addressJson",velrotoLocation.getResponseJson());
                    locationCallback.locationSuccess(velrotoLocation);
                }else {
					locationCallback.locationFailed();
				}
			}else {
				locationCallback.locationFailed();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	/**
	 * This Runnable is not removed on success, so it still runs after 10 s and does nothing once
	 * lastLocation is set.
	 */
	@Override
	public void run() {
		if(lastLocation==null){
			Logger.i(logTag, "10秒内没有定位成功，停止定位");
			locationCallback.locationFailed();
            stopLocation();
		}

	}

}
