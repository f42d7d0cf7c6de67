package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.biz.search.SearchService;
import com.velroto.superyellowpage.modelbean.SearchEntity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Searches with a filter map, using the cache, and reports event 91 only when the merchant list is
 * not empty, and event 70 when the request fails.
 */
public final class FilteredSearchRequest extends AsyncHttpRequest {
	private Context context;
	private Map<String, String> filters;
	private boolean useCache;
	private String catId;
	private String filePath;

	private SearchEntity searchEntity;

	public final SearchEntity getSearchEntity() {
		return searchEntity;
	}

	private void setSearchEntity(SearchEntity searchEntity) {
		this.searchEntity = searchEntity;
	}

	public FilteredSearchRequest(Context context,
			Map<String, String> filterdMap,
			String catId,
			String filePath) {
		// This constructor never calls a superclass constructor with a URL, so reqUrl stays unset.
		this.context = context;
		this.filters = filterdMap;
		this.useCache = true;
		this.catId = catId;
		this.filePath = filePath;
	}

	@Override
	public final void run() {
		try {
			SearchService search = LogicBizFactory.createSearchBiz(context);
			SearchEntity searchEntity = search.fetchList(filters,useCache,filePath);
			// A null entity, a null list or an empty list ends without an event; an exception
			// reports event 70.
			if(searchEntity != null){
				if(searchEntity.merchantList != null){
					if(searchEntity.merchantList.size() == 0){
						return;
					}
				}else{
					return;
				}
				this.searchEntity = searchEntity;
				notifyObserver(91,this);
			}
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
