/*
 * Queries the yellow page API for a shop's custom service when run, then tells observers whether
 * anything usable came back. The result is held in a field and read through getCustomService after
 * notification. The API object is built once in the constructor.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.CustomService;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Fetches the custom service for a shop id through the yellow page API; notifies 30 on success and
 * 31 otherwise.
 */
public final class CustomServiceRequest extends AsyncHttpRequest {

	private YellowPageApi yellowPageApi;

	private CustomService customService;
	
	private String shopId;

	/**
	 * Assigns the inherited context before calling the factory, so the API is built with the
	 * caller's context.
	 */
	public CustomServiceRequest(Context appContext, String shopId) {
		context = appContext;
		this.shopId = shopId;
		yellowPageApi = VelrotoApiFactory.createYellowPageApi(context);
	}

	@Override
	public final void run() {
		try {
			// Protocol, I/O and JSON failures are only printed. customService keeps its earlier
			// value, which is null on a first run, so the check below reports 31.
			customService = yellowPageApi.queryCustomService(shopId);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Success needs a non-null result with at least one of: a non-empty custom list, a
		// non-empty groupon list, or a non-null Comments bean. For example, an empty custom list,
		// two groupons and no bean give 30.
		if (!((customService == null)
				|| (customService.getCustomList() == null || customService
						.getCustomList().size() <= 0)
				&& (customService.getGrouponList() == null || customService
						.getGrouponList().size() <= 0) && customService
				.getDianPingBean() == null)) {
			Logger.d("online success");
			notifyObserver(30, this);
		} else {
			notifyObserver(31, this);
			Logger.d("online failed");
		}
	}
	
	public final CustomService getCustomService() {
		return customService;
	}
}
