/*
 * Background first-page search for the given URL in the city saved in preferences. It reports
 * event 27 on return and 70 on any network or parse failure.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncHttpRequest;
import com.ricky.android.common.job.AsyncJobListener;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.SearchEntity;
import com.velroto.superyellowpage.utils.Constant;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public final class SearchRequest extends AsyncHttpRequest {

	private AsyncJobListener listener;
	private int cityId;
	private SharedPreferencesUtility preferences;
	/**
	 * Paging is fixed: page 0 with 20 results, because nothing else changes these fields.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;

	private SearchEntity searchEntity = null;
	
	public final SearchEntity getSearchEntity() {
		return searchEntity;
	}

	private void setSearchEntity(SearchEntity searchEntity) {
		this.searchEntity = searchEntity;
	}
	
	public SearchRequest(Context context, String reqUrl,AsyncJobListener listener) {
		super(context, reqUrl);
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		preferences = LogicBizFactory.createSharedPreferencesUtility(context);
		// City id comes from the currentCityId preference and defaults to 0 when that key is not
		// set.
		cityId = preferences.getInt("currentCityId", 0);
		
		try {
			// Unlike LocationSearchRequest, this call passes the listener, zero coordinates, cache
			// enabled and the app database path as the cache location.
			searchEntity = LogicBizFactory.createSearchBiz(context).search(listener, reqUrl, cityId, pageIndex, pageSize, 0.0, 0.0,true, Constant.APP_DB_PATH);
		   
			notifyObserver(27, this);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			notifyObserver(70, this);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			notifyObserver(70, this);
		} catch (JSONException e) {
			e.printStackTrace();
			notifyObserver(70, this);
		} catch (IOException e) {
			e.printStackTrace();
			notifyObserver(70, this);
		}
	}
}
