/*
 * Implements PkgDecoderApi as a thin layer over LogicBizFactory. Offline data files are set up
 * through the file-package biz and decoded by the category and telephone-number decoders into
 * RecognitionTelephone lists or single lookups. Package updates are checked over HTTP. The
 * installed offline version comes from the city-data biz and is sent by checkPkgUpdate, and the
 * PkgInfo it returns can then be passed to downloadPkg or downloadFile. The Context kept at
 * construction serves the biz objects, while methods that take their own Context use that one
 * instead.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.http.RequestVo;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.business.CategoryDatDecoder;
import com.velroto.superyellowpage.modelbean.PkgInfo;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.modelbean.TelephoneNum;
import com.velroto.superyellowpage.parser.PkgInfoParser;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线包解析类实现类
 */
public final class PkgDecoderImpl implements PkgDecoderApi {
	
	private Context context;
	/**
	 * Written only by the deprecated setOriginalOfflineFileVersion; no method here reads it.
	 */
	private SharedPreferencesUtility prefs;
	
	/**
	 * Package-private, so instances can only be created from within this package.
	 */
	PkgDecoderImpl(Context context) {
		this.context = context;
		this.prefs = LogicBizFactory.createSharedPreferencesUtility(context);
	}
	
	@Override
	@Deprecated
	public final void setOriginalOfflineFileVersion(int ver) {
		// Stored under the key original_version; getCurrentOfflineFileVersion reads the city-data
		// biz instead, so this value does not affect it.
		prefs.putInt("original_version", ver);
	}
	
	@Override
	public final int getCurrentOfflineFileVersion() {
		return LogicBizFactory.createCityDataBiz().getOfflineVersion();
	}
	

	/**
	 * Only sdDbPath reaches initFile; appDbPath is not read.
	 */
	@Override
	public final boolean initOfflineFile(String appDbPath,String sdDbPath) {
		return LogicBizFactory.createFilePkgBiz(context).initFile(sdDbPath);
	}
	
	@Override
	public final boolean initOfflineFile() {
		boolean result = false;
		String fileName = ApplicationMap.getInstance().offlineFileName;
		// A null or empty offline file name from ApplicationMap yields false without touching the
		// file-package biz.
		if(TextUtils.isEmpty(fileName)){
			result = false;
		}else{
			result = LogicBizFactory.createFilePkgBiz(context).initFile(fileName);
		}
		return result;
	}
	
	@Override
	public final List<RecognitionTelephone> decodeDataAll() {
		// Defaults to city 0 and the files d0_ic.dat and d0.dat.
		String appDbPath = Constant.APP_DB_PATH;
		String icFileName = "d0_ic.dat";
		String itFileName = "d0.dat";
		return decodeDataAll(0, appDbPath, icFileName, itFileName);
	}
	
	@Override
	public final List<RecognitionTelephone> decodeDataAll(int cityId, String appDbPath, String icFileName, String itFileName) {
		LogicBizFactory.createCategoryDatDecoder();
		// The ic file header is parsed as a JSON object whose keys are taken as category ids; the
		// values are not read here.
		String jsonIcData = CategoryDatDecoder.loadIcDataHeader(appDbPath, icFileName);
		List<RecognitionTelephone> recognitionTelephoneCache = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonIcData);
	    	List<String> categoryIdArray = new ArrayList<String>();
	    	Iterator<?> iterator = jsonObject.keys();
	    	while (iterator.hasNext()) {
	    		categoryIdArray.add(iterator.next().toString());
	    	}
	    	recognitionTelephoneCache = new ArrayList<RecognitionTelephone>();
	    	for(int i=0; i< categoryIdArray.size(); i++){
	    		// Each category is decoded against the same files and cityId, and results are
	    		// appended in key order, e.g. a header with keys "3" and "7" gives all category 3
	    		// entries, then all category 7 entries.
	    		List<ShopItem> items = LogicBizFactory.createCategoryDatDecoder().decodeShopItemsById(cityId, appDbPath, icFileName, itFileName, categoryIdArray.get(i));
	    		recognitionTelephoneCache.addAll(toRecognitionTelephones(items));
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recognitionTelephoneCache;
	}
	
	/**
	 * Each non-null item becomes one RecognitionTelephone whose first number is tel and whose
	 * remaining numbers are otherTels. For example, tels [a,b,c] gives tel a and otherTels [b,c],
	 * a single [a] leaves otherTels unset, and a null or empty array sets neither. A null list
	 * throws NullPointerException.
	 */
	private static List<RecognitionTelephone> toRecognitionTelephones(List<ShopItem> items){
		List<RecognitionTelephone> rts = new ArrayList<RecognitionTelephone>();
		for(ShopItem item :items){
			if(item != null){
				RecognitionTelephone rt = new RecognitionTelephone();
				rt.setId(item.getId());
				rt.setName(item.getName());
				rt.setLogo(item.getLogo());
				TelephoneNum[] telePhoneNums = item.getTels();
				if(telePhoneNums != null && telePhoneNums.length > 0){
					TelephoneNum telephoneNum = telePhoneNums[0];
					rt.setTel(telephoneNum);
					if(telePhoneNums.length > 1){
						TelephoneNum[] newInfo = new TelephoneNum[telePhoneNums.length-1];
						for(int j=0;j<newInfo.length;j++){
							newInfo[j] = telePhoneNums[j+1];
						}
						rt.setOtherTels(newInfo);
					}
				}
				rts.add(rt);
			}
		}
		return rts;
	}
	
	@Override
	public final RecognitionTelephone decodeDataByTelnum(int cityId, String tn) {
		String appDbPath = Constant.APP_DB_PATH;
		// File names are built from cityId, e.g. 21 gives d21_it.dat and d21.dat.
		String indexFileName = "d"+cityId+"_it.dat";
		String dataFileName = "d"+cityId+".dat";
		return decodeDataByTelnum(cityId, appDbPath, indexFileName, dataFileName,tn);
	}
	
	@Override
	public final RecognitionTelephone decodeDataByTelnum(int cityId, String appDbPath, 
			String indexFileName, String dataFileName, String tn) {
		return LogicBizFactory.createTelNumberDatDecoder().decodeTelNumber(tn, cityId, appDbPath, indexFileName, dataFileName);
	}
	
	@Override
	public final PkgInfo checkPkgUpdate(Context context) {
		if(context == null){
			throw new IllegalArgumentException("context is null,please check your code");
		}
		PkgInfo pkgInfo = new PkgInfo();
		pkgInfo.setId(0);
		// The request carries id 0 and the installed offline version.
		int  ver = LogicBizFactory.createCityDataBiz().getOfflineVersion();
		pkgInfo.setVer(ver);
		// The log makes its own version lookup rather than printing ver.
		Logger.i("pkgDecoder", "ver = "+getCurrentOfflineFileVersion() );
		return checkPkgUpdate(context, pkgInfo);
	}
	
	@Override
	public final PkgInfo checkPkgUpdate(Context context, PkgInfo pkgInfo) {
		// pkgInfo is checked before context, so when both are null the pkgInfo message is thrown.
		if(pkgInfo == null){
			throw new IllegalArgumentException("PkgInfo is null,please check your code");
		}
		if(context == null){
			throw new IllegalArgumentException("context is null,please check your code");
		}
		PkgInfo model = null;
		RequestVo vo = new RequestVo();
		vo.context = context;
		// The device id is sent as both sig and uid.
		vo.requestUrl = "https://apis.directory.example/".concat("city/")
				.concat("?sig=").concat(Constant.GLOBLE_DEVICE_ID)
				.concat("&uid=").concat(Constant.GLOBLE_DEVICE_ID)
				.concat("&apikey=").concat(Constant.API_KEY);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Cookie", Utils.setCookie(context));
		vo.headers = map;
		PkgInfoParser parser = new PkgInfoParser();
		parser.setPkgInfo(pkgInfo);
		try {
			String originalData = NetUtils.get(vo);
			// An empty or null response leaves model null.
			if(!TextUtils.isEmpty(originalData)){
				model = parser.parseUpdate(originalData);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}  catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	@Override
	public final void downloadPkg(Context context,PkgInfo info) {
		// A null context makes this a silent no-op; the same holds for the two download methods
		// below.
		if(context != null){
			LogicBizFactory.createFilePkgBiz(context).downloadWithApiKey(info);
		}
	}
	
	@Override
	public final void downloadPkg(Context context,PkgInfo pKgInfo, String indexFilePath, String indexFileName, String offlineFilePath) {
		if(context != null){
			LogicBizFactory.createFilePkgBiz(context).enqueueDownload(pKgInfo, indexFilePath, indexFileName, offlineFilePath);
		}
	}
	
	@Override
	public final void downloadFile(Context context,PkgInfo pKgInfo,String fileName,String url) {
		if(context != null){
			LogicBizFactory.createFilePkgBiz(context).downloadAndExtract(pKgInfo, fileName, url);
		}
	}
	
}
