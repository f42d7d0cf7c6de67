/*
 * Fetches the category (home) data over HTTP and hands the parsed HomeEntity to an
 * AsyncDataCallback instead of to observers. run builds the request URL with city id 0, the device
 * id, the API key and the app version code. It attaches a cookie header and performs a GET. Any
 * non-trivial body is saved to c0.json under the app database path, then parsed. Empty bodies,
 * transport errors and JSON errors all reach the callback as requestFailed.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;
import android.text.TextUtils;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncHttpRequest;
import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.AsyncDataCallback;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.parser.HomeEntityParser;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.FileUtil;
import com.velroto.superyellowpage.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public final class HomeEntityRequest extends AsyncHttpRequest {

	private HomeEntity homeEntity;
	
	private AsyncDataCallback<HomeEntity> callback;

	/**
	 * Assigns the inherited context directly; unlike the other requests, this constructor does not
	 * pass a URL to super.
	 */
	public HomeEntityRequest(Context context,AsyncDataCallback<HomeEntity> callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String reqUrl = "";
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("https://apis.service.example/");
		urlBuilder.append("category/");
		urlBuilder.append("?city_id=");
		urlBuilder.append("0");
		urlBuilder.append("&uid=");
		urlBuilder.append(Constant.GLOBLE_DEVICE_ID);
		urlBuilder.append("&apikey=");
		urlBuilder.append(Constant.API_KEY);
		urlBuilder.append("&ver=");
		urlBuilder.append(Utils.getAppVersionCode(context));
		reqUrl = urlBuilder.toString();
		// The URL and headers are stored on this request before NetUtils.get(this) receives it, so
		// both must be set first.
		setReqUrl(reqUrl);
		
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("Cookie", Utils.setCookie(context));
		setHeaders(maps);
		
		String jsonstr = "";
		try {
			jsonstr = NetUtils.get(this);
			// An empty response is reported to the callback as a failure.
			if(TextUtils.isEmpty(jsonstr)){
				if(callback != null){
					callback.requestFailed(new IOException("empty response"));
				}
				return;
			}
			setResponseContent(jsonstr);
			// Only bodies longer than 100 characters are written to disk, so very short replies do
			// not overwrite the saved c0.json.
			if(jsonstr.length() > 100){
				FileUtil.writeJsonStrToDisk(jsonstr, Constant.APP_DB_PATH, "c0.json");
			}
			
			BaseParser parser = new HomeEntityParser();
			// parseJSON returns a base type that is cast to HomeEntity; the result is kept on the
			// request even if there is no callback.
			HomeEntity homeEntity = (HomeEntity) parser.parseJSON(jsonstr);
			setHomeEntity(homeEntity);
			
			if(callback == null){
				return;
			}
			callback.requestSuccess(homeEntity);
		} catch (ClientProtocolException e) {
			if(callback != null){
				callback.requestFailed(e);
			}
		} catch (IOException e) {
			if(callback != null){
				callback.requestFailed(e);
			}
		} catch (JSONException e) {
			if(callback != null){
				callback.requestFailed(e);
			}
		} 
		
		
	}

	private HomeEntity getHomeEntity() {
		return homeEntity;
	}

	private void setHomeEntity(HomeEntity homeEntity) {
		this.homeEntity = homeEntity;
	}

}
