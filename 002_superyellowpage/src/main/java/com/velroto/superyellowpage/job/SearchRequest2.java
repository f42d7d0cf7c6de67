/*
 * Runs a keyword search through the search biz on the job's thread and reports the outcome as a
 * Constant code. Query parameters are fixed at construction. The result is stored for getResult.
 * The network check comes first; each failure type maps to a timeout, error or no-network code.
 * Unexpected exceptions are recorded as a message instead.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.SearchEntity;
import com.velroto.superyellowpage.utils.Constant;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 用线程执行search 操作
 */
public final class SearchRequest2 extends AsyncHttpRequest {
	private String keyword;
	private int cityId;
	private int pageIndex;
	private int pageSize;
	private double latitude;
	private double longitude;
	private boolean needCache;
	private String filePath;
	private Context appContext;
	private SearchEntity result;
	
	public SearchRequest2(String keyword, int cityId, int pageIndex,
			int pageSize, double latitude, double longitude, String filePath,
			Context context) {
		this.keyword = keyword;
		this.cityId = cityId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.latitude = latitude;
		this.longitude = longitude;
		// Caching is always off here; the constructor offers no way to enable it.
		this.needCache = false;
		this.filePath = filePath;
		this.appContext = context;
	}

	public final SearchEntity getResult() {
		return result;
	}
	
	private void setResult(SearchEntity result) {
		this.result = result;
	}

	@Override
	public final void run() {
		// The outer try catches anything the inner catches miss, such as runtime exceptions, so
		// run never throws.
		try {
		if (NetUtils.hasNetwork(appContext)) {
			// search always gets null as its first argument and the stored paging, location and
			// file path values.
			try {
				// 会抛异常
				this.result = LogicBizFactory.createSearchBiz(appContext)
						.search(null, keyword, cityId, pageIndex, pageSize,
						latitude, longitude, needCache, filePath);
				// A null result without an exception still counts as a server error.
				if (result != null) {
					notifyObserver(Constant.REQUEST_SERVER_SUCCESS, this);
					
				} else {
					notifyObserver(Constant.REQUEST_SERVER_ERROR, this);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				// Socket and connect timeouts both map to REQUEST_SERVER_TIMEOUT; protocol, JSON
				// and other I/O failures map to REQUEST_SERVER_ERROR. The IOException catch has to
				// stay last because the other catches, except JSONException, handle its
				// subclasses.
				notifyObserver(Constant.REQUEST_SERVER_TIMEOUT, this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR, this);
			} catch (JSONException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR, this);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_TIMEOUT, this);
			} catch (IOException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR, this);
			}
		} else {
			// With no network, search is never called and result keeps its previous value.
			notifyObserver(Constant.NETWORK_NOT_AVAILABLE, this);
		}
		} catch (Exception e) {
			e.printStackTrace();
			// This path only saves the exception text through setExceptionMsg and notifies no
			// observer, so listeners get no code.
			this.setExceptionMsg(e.toString());
		} 
	}
	
	/**
	 * 直接请求接口
	 */
	private void searchSync() {
		// Same flow as run but without the outer catch, so unchecked exceptions from search go to
		// the caller instead of being recorded.
		if (NetUtils.hasNetwork(appContext)) {
			try {
				this.result = LogicBizFactory.createSearchBiz(appContext)
						.search(null, keyword, cityId, pageIndex, pageSize,
						latitude, longitude, needCache, filePath);
				if (this.result != null) {
					notifyObserver(Constant.REQUEST_SERVER_SUCCESS, this);
					
				} else {
					notifyObserver(Constant.REQUEST_SERVER_ERROR, this);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_TIMEOUT, this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR, this);
			} catch (JSONException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR, this);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_TIMEOUT, this);
			} catch (IOException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR, this);
			}
		} else {
			notifyObserver(Constant.NETWORK_NOT_AVAILABLE, this);
		}
	}
}
