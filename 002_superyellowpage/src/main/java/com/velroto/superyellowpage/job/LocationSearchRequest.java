/*
 * Background page search around a latitude/longitude through the search service. The outcome is
 * reported as event 91 on return or 93 on a network or parse error; the result is read through
 * getSearchEntity.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.SearchEntity;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public final class LocationSearchRequest extends AsyncHttpRequest {

	private int cityId;
	private int pageIndex;
	private int pageSize;
	private double latitude;
	private double longitude;

	private SearchEntity searchEntity;

	public final SearchEntity getSearchEntity() {
		return searchEntity;
	}

	private void setSearchEntity(SearchEntity searchEntity) {
		this.searchEntity = searchEntity;
	}

	public LocationSearchRequest(Context context, String reqUrl, int cityId, int pageIndex, int pageSize,double latitude,double longitude) {
		super(context, reqUrl);
		this.cityId = cityId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public final void run() {
		try {
			// Calls search with no listener, cache disabled and no cache path; only this request's
			// URL, city, paging and coordinates are passed.
			searchEntity = LogicBizFactory.createSearchBiz(context).search(null, reqUrl, cityId, pageIndex, pageSize, latitude, longitude,false, null);
			// Event 91 fires whenever search returns, even if it returned null.
			notifyObserver(91, this);
		} catch (SocketTimeoutException e) {
			notifyObserver(93, this);
		} catch (ClientProtocolException e) {
			notifyObserver(93, this);
		} catch (JSONException e) {
			notifyObserver(93, this);
		} catch (IOException e) {
			notifyObserver(93, this);
		}
	}

}
