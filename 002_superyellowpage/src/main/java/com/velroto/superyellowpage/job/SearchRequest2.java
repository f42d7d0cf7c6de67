package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.SearchEntity;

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
	private int pageNo;
	private int pageSize;
	private int sortType;
	private double longitude;
	private double latitude;
	/**
	 * Always false here, since the constructor sets it and nothing else assigns it.
	 */
	private boolean filterFlag;
	private String city;
	private Context appContext;
	private SearchEntity result;
	
	public SearchRequest2(String keyword, int pageNo, int pageSize,
			int sortType, double longitude, double latitude, String city,
			Context context) {
		this.keyword = keyword;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.sortType = sortType;
		this.longitude = longitude;
		this.latitude = latitude;
		this.filterFlag = false;
		this.city = city;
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
		// The outer catch takes any other exception, including runtime ones; it notifies no
		// observer and only records the message through setExceptionMsg.
		try {
		if (NetUtils.hasNetwork(appContext)) {
			try {
				// 会抛异常
				this.result = LogicBizFactory.createSearchBiz(appContext)
						.search(null, keyword, pageNo, pageSize, sortType,
						longitude, latitude, filterFlag, city);
				if (result != null) {
					notifyObserver(91, this);
					
				} else {
					notifyObserver(92, this);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				notifyObserver(93, this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				notifyObserver(92, this);
			} catch (JSONException e) {
				e.printStackTrace();
				notifyObserver(92, this);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				notifyObserver(93, this);
			} catch (IOException e) {
				e.printStackTrace();
				notifyObserver(92, this);
			}
		} else {
			notifyObserver(95, this);
		}
		} catch (Exception e) {
			e.printStackTrace();
			this.setExceptionMsg(e.toString());
		} 
	}
	
	/**
	 * 直接请求接口
	 */
	private void searchSync() {
		if (NetUtils.hasNetwork(appContext)) {
			try {
				this.result = LogicBizFactory.createSearchBiz(appContext)
						.search(null, keyword, pageNo, pageSize, sortType,
						longitude, latitude, filterFlag, city);
				if (this.result != null) {
					notifyObserver(91, this);
					
				} else {
					notifyObserver(92, this);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				notifyObserver(93, this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				notifyObserver(92, this);
			} catch (JSONException e) {
				e.printStackTrace();
				notifyObserver(92, this);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				notifyObserver(93, this);
			} catch (IOException e) {
				e.printStackTrace();
				notifyObserver(92, this);
			}
		} else {
			notifyObserver(95, this);
		}
	}
}
