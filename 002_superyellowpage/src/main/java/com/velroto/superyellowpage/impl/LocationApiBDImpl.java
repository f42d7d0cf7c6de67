/*
 * Obtains one location fix through the Baidu LocationClient and, like the AMap version, maps the
 * city to the app's City list, stores the result in shared preferences and reports it through the
 * LocationCallback. initLocationParam must run first: it builds the client, registers the listener
 * and sets the options. startLocation starts the client and asks for a fix. MyLocationListener
 * stops the client on the first result and handles it. There is no timer of its own, so a timeout
 * depends on the client's 10-second timeout option.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ricky.android.common.http.NetUtils;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.City;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.FileUtil;

/**
 * 功能:百度地图定位
 */
public class LocationApiBDImpl implements LocationApi {

	private Context context;
	private LocationClient locationClient=null;
	private LocationCallback locationCallback;
	/**
	 * Created with the instance and registered on each new client in initLocationParam.
	 */
	private MyLocationListener locationListener = new MyLocationListener();
	
	/**
	 * Shared singleton, returned for the factory's BDLOCATION mode.
	 */
	private static LocationApiBDImpl instance;
	private SharedPreferencesUtility preferencesUtility;

	private LocationApiBDImpl() {
	}

	public static LocationApiBDImpl getInstance() {
		if (instance == null) {
			instance = new LocationApiBDImpl();
		}
		return instance;
	}

	@Override
	public void initLocationParam(Context context) {
		this.context = context;
		preferencesUtility = LogicBizFactory.createSharedPreferencesUtility(context);
		// Each call builds a new client, so calling initLocationParam again replaces the previous
		// client and its registration.
		locationClient=new LocationClient(context.getApplicationContext());
		// The key comes from Constant.locationKey, which the configuration builder's locationKey
		// method sets.
		locationClient.setAK(Constant.locationKey);
		Logger.e("LocationVersion","===>>"+locationClient.getVersion());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);
		// Asks for coordinates in the gcj02 system and for a full address, which supplies the
		// street fields read by the listener.
		option.setCoorType("gcj02");
		option.setAddrType("all");
		// Scan interval of 3000 ms and request timeout of 10000 ms; the listener stops the client
		// after the first result anyway.
		option.setScanSpan(3 * 1000);
		option.setPriority(2);
		option.setTimeOut(10 * 1000);
		option.disableCache(true);
		locationClient.setLocOption(option);
	}

	@Override
	public void startLocation(LocationCallback locationCallback) {
		if (locationCallback == null) {
			throw new IllegalArgumentException("locationCallback cannot be null,please check your code!");
		}
		this.locationCallback = locationCallback;
		if (NetUtils.hasNetwork(context)) {
			// If initLocationParam was never called, this path only logs, and the callback is
			// never invoked.
			if(locationClient != null) {
				locationClient.start();
				// requestLocation is sent only after the client reports it has started; otherwise
				// this path only logs and the callback is not invoked.
				if (locationClient.isStarted()) {
					locationClient.requestLocation();
				}else {
					Logger.e("LocationApi", "mLocationClient is not started");
				}
			}else {
				Logger.e("LocationApi", "mLocationClient cannot be null!");
			}
		}else {
			this.locationCallback.locationFailed();
		}

	}

	@Override
	public void stopLocation() {
		if(locationClient != null && locationClient.isStarted()) {
			locationClient.stop();	
		}
	}

	/**
	 * 实现BDLocationListener接口 BDLocationListener为结果监听接口，异步获取定位结果
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Stopping on the first non-null result makes each request one-shot.
				locationClient.stop();
                Logger.e("Location", "===>>" + location.toString());
				com.velroto.superyellowpage.modelbean.VelrotoLocation velrotoLocation = new com.velroto.superyellowpage.modelbean.VelrotoLocation();
				if (location.getCity() != null) {
					Logger.e("Location", "city = " + location.getCity() + " lng="
							+ location.getLongitude() + " lat=" + location.getLatitude());
					// Unlike the AMap version, any non-null city is accepted, and "市" is removed
					// wherever it occurs, so "上海市" becomes "上海".
					String city = location.getCity().replace("市", "");
					if (ApplicationMap.getInstance().cityList == null || ApplicationMap.getInstance().cityList.size() <= 0) {
						String cityjson = FileUtil.readCityJsonStr();
						ApplicationMap.getInstance().setCityJsonStr(cityjson);
					}
					City mcity = ApplicationMap.getInstance().findCityByName(city);
					// An unmatched city leaves the city id unset, but success is still reported
					// with the name and coordinates.
					if (mcity != null) {
						preferencesUtility.putInt("LocationCityId", mcity.getId());
						preferencesUtility.putInt("currentCityId", mcity.getId());
						velrotoLocation.setCityId(String.valueOf(mcity.getId()));
					}
					velrotoLocation.setCityName(city);
					velrotoLocation.setLatitude(location.getLatitude());
					velrotoLocation.setLongitude(location.getLongitude());
					velrotoLocation.setAddress(location.getAddrStr());
					velrotoLocation.setProvince(location.getProvince());
					velrotoLocation.setDistrict(location.getDistrict());
					velrotoLocation.setStreetName(location.getStreet());
					velrotoLocation.setStreetNum(location.getStreetNumber());
					Logger.e("Location", "===>>" + velrotoLocation.toString());

					preferencesUtility.putFloat("lat", (float) location.getLatitude());
					preferencesUtility.putFloat("lng", (float) location.getLongitude());
					//将当前城市信息保存在sp
					preferencesUtility.putString("currentCityName", city);
					preferencesUtility.putBoolean("isLocationed", true);
					preferencesUtility.putString("LocationCityName", city);
					preferencesUtility.putString("addressJson", velrotoLocation.getResponseJson());
					locationCallback.locationSuccess(velrotoLocation);
					// The return skips the shared failure path below.
					return;
                }
			}
			// Reached for a null location or a null city, and it clears the stored located flag
			// before reporting failure.
			preferencesUtility.putBoolean("isLocationed",false);
			locationCallback.locationFailed();
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}//end of the myLoactionListener

}
