/*
 * Builds the library's service objects from static methods. Each method that takes a Context
 * rejects null with IllegalArgumentException and hands its implementation the application context.
 * createLocationApi picks the location provider from a LocationMode. The Baidu and AMap modes
 * return shared singletons, while the third mode and the default case build a new LocationApiImpl
 * on each call.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;

import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.CacheManageApi;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;
import com.velroto.superyellowpage.recognition.impl.RecognitionTagImpl;

public class VelrotoApiFactory {
	
	/**
	 * Selects the provider in createLocationApi; the configuration builder stores the chosen value
	 * in Constant.locationmode.
	 */
	public enum LocationMode{
		BDLOCATION,			//百度定位方式
		AMAPLOCATION,		//高德定位方式
        YULORELOCATION     //自选服务商定位
	}
	/**
	 * 获取简版号码认证接口
	 * @param context
	 * @return AuthenticationApi
	 */
	public static AuthenticationApi createAuthenticationApi(Context context) {
		if (context != null) {
			return new AuthenticationManager(context.getApplicationContext());
		}else {
			throw new IllegalArgumentException("The context can not be null");
		}
	}
	
	/**
	 * 获取黄页接口
	 * @param context
	 * @return YellowPageApi
	 */
	public static YellowPageApi createYellowPageApi(Context context) {
		if (context != null) {
			return new YellowPageApiImpl(context.getApplicationContext());
		}else {
			throw new IllegalArgumentException("The context can not be null");
		}
		
	}
	
	/**
	 * 获取离线包下载更新接口
	 * @param context
	 * @return PkgDecoderApi
	 */
	public static PkgDecoderApi createFileDecoderApi(Context context) {
		if (context != null) {
			return new PkgDecoderImpl(context.getApplicationContext());
		}else {
			throw new IllegalArgumentException("The context can not be null");
		}
		
	}
	
	/**
	 * 获取应用缓存管理接口
	 * @param context
	 * @return CacheManageApi
	 */
	public static CacheManageApi createCacheManageApi(Context context) {
		if (context != null) {
			return new CacheManageApiImpl(context.getApplicationContext());
		}else {
			throw new IllegalArgumentException("The context can not be null");
		}
	}

	/**
	 * 获取定位服务接口
	 * @param locationMode  选择获取的定位接口类型
	 *                      locationMode == BDLOCATION 将返回百度定位接口
	 *                      locationMode == AMAPLOCATION 将返回高德定位接口
	 *
	 * @return LocationApi
	 */
	public static LocationApi createLocationApi(LocationMode locationMode) {
        LocationApi locationApi;
        // A null locationMode makes this enum switch throw NullPointerException.
        switch (locationMode) {
            case BDLOCATION:
                // Singletons keep their client, callback and preferences across calls, so
                // initLocationParam only needs to run once per process for these modes.
                locationApi = LocationApiBDImpl.getInstance();
                break;
            case AMAPLOCATION:
                locationApi = LocationApiAmapImpl.getInstance();
                break;
            case YULORELOCATION:
                // A new instance on every call, so each caller gets its own state.
                locationApi = new LocationApiImpl();
                break;
            default:
                locationApi = new LocationApiImpl();
                break;
        }
        return locationApi;
	}

	/**
	 * 获取标签识别接口
	 * @param context
	 * @return RecognitionTagApi
	 */
	public static RecognitionTagApi createRecognitionTagApi(Context context) {
		if (context != null) {
			return new RecognitionTagImpl(context.getApplicationContext());
		}else {
			throw new IllegalArgumentException("The context can not be null");
		}
	}

}
