/*
 * Obtains one location fix, stores it, and turns it into a city through a geo query.
 * initLocationParam must run before startLocation, because it sets the context, preferences and
 * LocationManager that the rest uses. startLocation registers the shared listener on a chosen
 * provider and posts timeouts on a Handler. The first fix goes to handleLocation, which stops
 * updates and passes the coordinates to resolveAddress. Each failure path clears isLocationed and
 * calls locationFailed, and the locationReceived flag makes pending timeouts return once a fix has
 * arrived.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ricky.android.common.http.NetUtils;
import com.velroto.framework.util.ThreadManager;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;

public class LocationApiImpl implements LocationApi {
	
	static final String LOG_TAG = LocationApiImpl.class.getSimpleName();
	SharedPreferencesUtility prefs;
	LocationCallback callback;
	Context context;
	private LocationManager locationManager;
	private Handler handler;
	/**
	 * Reset at each start and set by the first fix. handleLocation and both delayed runnables
	 * check it, so one start reports one outcome.
	 */
	private boolean locationReceived;	

	@Override
	public void initLocationParam(Context mContext) {
		this.context = mContext;
		prefs = LogicBizFactory.createSharedPreferencesUtility(mContext);
		locationReceived = false;
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void startLocation(LocationCallback mCallback) {
		
		if(null == mCallback)
			return;
		
		callback = mCallback;
		locationReceived = false;
		
		// Wi-Fi with the network provider enabled is tried first, asking for updates at most every
		// 10000 ms or 100 m, with a single 5000 ms timeout.
		if(NetUtils.isWifiDataEnable(context) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			Logger.i(LOG_TAG, "wifi location");
			// Location callbacks and new Handler() need a Looper on the calling thread, so one is
			// prepared if missing. loop() then blocks this thread while it dispatches them.
			Looper myLooper = Looper.myLooper();
			if(myLooper==null) Looper.prepare();
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 100, locationListener);
			 handler = new Handler();
			 scheduleTimeout(handler);
			 if (myLooper == null) Looper.loop();
		}else{
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
									
			// With enabledOnly true, getBestProvider returns null when no matching provider is
			// enabled, and that case is reported as a failure.
			String provider = locationManager.getBestProvider(criteria, true);	
			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || 
					locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				if(provider == null) {
					notifyLocationFailed();
					return;
				}
				Logger.i(LOG_TAG, "provider start : " + provider);
				Looper myLooper = Looper.myLooper();
				if(myLooper==null) Looper.prepare();
				locationManager.requestLocationUpdates(provider, 5000, 0, locationListener);
				 handler = new Handler();
				 // GPS gets 5000 ms, then switches to the network provider, which gets its own
				 // 5000 ms timeout, so failure comes after about 10 s. Any other provider gets a
				 // single 5000 ms timeout.
				 if(LocationManager.GPS_PROVIDER.equals(provider)){
					 // fall back to the network provider if GPS gives no fix in time
					 handler.postDelayed(new Runnable(){
						 @Override
						 public void run() {
							 if (locationReceived) return;
							 locationManager.removeUpdates(locationListener);

							 Logger.i(LOG_TAG, "3G location");
							 if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
								 locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener);
								 scheduleTimeout(handler);
							 }
							 else {
								 notifyLocationFailed();
							 }
						 }
					 }, 5000);
				 }
				 else {
					 scheduleTimeout(handler);
				 }
				 if (myLooper == null) Looper.loop();
			}else{
				notifyLocationFailed();
			}
		}
	}

	@Override
	public void stopLocation() {
		// Guards against a call before initLocationParam has set locationManager.
		if(null != locationManager && null != locationListener)
			locationManager.removeUpdates(locationListener);
	}
	
	/**
	 * The 5000 ms delay is counted from scheduling; if no fix has arrived by then, updates stop
	 * and failure is reported.
	 */
	private void scheduleTimeout(Handler handler) {
		 handler.postDelayed(new Runnable(){
			 @Override
			 public void run() {
				 if (locationReceived) return;
				 locationManager.removeUpdates(locationListener);
				 Logger.i(LOG_TAG, "定位超时");
				 notifyLocationFailed();
			 }
		 }, 5000);
	}
	
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			
			Logger.i(LOG_TAG, "location success");
			handleLocation(location);
		}
	};
	
	private void notifyLocationFailed() {
		// Records that no location is held before telling the callback.
		prefs.putBoolean("isLocationed", false);
		if (callback!=null) callback.locationFailed();		 
	}
	
	private void handleLocation(Location location) {
		// Later fixes are ignored. Coordinates are stored as floats, which keep about 7
		// significant digits.
		if (locationReceived) return;
		locationReceived = true;	
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		Logger.i(LOG_TAG,"new lat = " + latitude + " lng = " + longitude);
						
		prefs.putFloat("lat",(float) latitude);
		prefs.putFloat("lng",(float) longitude);
		
		locationManager.removeUpdates(locationListener);
		
		resolveAddress(longitude,latitude);
	}
	
	private void resolveAddress(final double longitude, final double latitude) {
		ThreadManager.getInstance().getShortPool().execute(new Runnable(){
			@Override
			public void run() {
				// The geo query runs on the pool because it uses the network. The callback is then
				// invoked on the main thread, since the screens update their views from it.
				final VelrotoLocation addr = VelrotoApiFactory.createYellowPageApi(context).queryAddressByGeo(longitude, latitude, 0);
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
				// A missing address, city name or city id each leads to locationFailed and
				// isLocationed false. Success is reported and the city saved only when all three
				// are present.
				if(addr != null) {
					Logger.i(LOG_TAG, "addr = " + addr);
					if (addr.getCityName()!=null) {
						// For example, 广州市 becomes 广州, and a name without the suffix is kept as
						// is.
						String cityName = addr.getCityName();
						// 过滤掉尾部的“市”
						if(cityName.endsWith("市")){
							cityName = cityName.substring(0,cityName.length()-1);
						}
						if (addr.getCityId()!=null) {
							if (callback!=null) callback.locationSuccess(addr);
					        
							// The city id must be a decimal integer string, or parseInt throws
							// NumberFormatException.
							int cityId = Integer.parseInt(addr.getCityId());
							
							// The same name and id go into both the current-city and location-city
							// keys, along with the raw response JSON.
							prefs.putString("currentCityName",cityName);
							prefs.putInt("currentCityId",cityId);						
							prefs.putBoolean("isLocationed", true);
							prefs.putString("LocationCityName",cityName);
							prefs.putInt("LocationCityId", cityId);
							prefs.putString("addressJson", addr.getResponseJson());
							Logger.i(LOG_TAG, "currentCityId = " + cityId+ " currentCityName="+cityName);
						}
						else {
							if (callback!=null) callback.locationFailed();
							prefs.putBoolean("isLocationed", false);
						}
					}
					else {
						if (callback!=null) callback.locationFailed();
						prefs.putBoolean("isLocationed", false);
					}
				}
				else {
					prefs.putBoolean("isLocationed", false);
					if (callback!=null) callback.locationFailed();
				}
					}
				});
			};
		});
	}
}
