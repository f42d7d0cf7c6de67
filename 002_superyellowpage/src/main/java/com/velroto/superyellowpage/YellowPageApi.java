package com.velroto.superyellowpage;

import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.modelbean.Promotion;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 企业黄页模块提供的api，获取黄页上的内容，
 * 
 * <p>通过该接口定义了
 * <br> 1. 接口的返回数据类型和接口使用的参数类型 
 * <br> 2. 使用该接口，可以方便的分析模块的功能。
 */
public interface YellowPageApi {
	
	/**
	 * Kinds of error correction accepted by getCorrectionWebUrl when building the correction page
	 * address.
	 */
	public static enum ErrorCorrection{
		NameNotMatch,
		UpdateOtherProfile,
		PersonalNumberWithTelNum,
		UpdateOtherProfileWithTelNum,
		Feedback, 
		AddShop, 
		ContactUs
	}
	
	/**
	 * Get location info by geo info.
	 * 
	 * @param longitude
	 * @param latitude
	 * @return VelrotoLocation
	 */
	public VelrotoLocation queryAddressByGeo(double longitude,double latitude,int cityId);
	
	/**
	 * @param shopId
	 *            the shop's id
	 * @throws JSONException
	 *             This method requests online data, so it may throw exceptions
	 * 
	 * @see CustomService
	 */
	public CustomService queryCustomService(String shopId)
			throws ClientProtocolException, IOException, JSONException;
	
	/**
	 * Asynchronous form: the result also goes to the callback, so the return value may be null
	 * until the request completes.
	 */
	public CustomService queryCustomService(String shopId,AsyncDataCallback<CustomService> callback);
	
	public HomeEntity requestHomeEntityData();
	
	public HomeEntity requestHomeEntityData(AsyncDataCallback<HomeEntity> callback);
	
	public void startDetailActivity(String telNum);
	
	public void startDetailActivity(ShopItem item);
	
	/**
	 * Three ways to open the detail screen: by phone number, by shop item, or by a recognized number.
	 */
	public void startDetailActivity(RecognitionTelephone recognitionTelephone);
	
	public void startTagActivity(RecognitionTelephone recognitionTelephone);
	
	public void startActivityByUrl(String url,String title);
	
	public void startActivityByPromotion(Promotion promotion);
	
	public String getDetailWebUrl(String id);
	
	public String getCorrectionWebUrl (String id, ErrorCorrection errorCorrection, String msg);
	
	public String getCorrectionWebUrl (String shopId,String phoneNumber);
}
