/*
 * Reports a statistics hit by turning a type code and detail id into a target URL. That URL is
 * sent, encoded, as a parameter of a GET to the stat endpoint. No result is stored and no observer
 * is notified.
 */
package com.velroto.superyellowpage.job;

import android.net.Uri;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.utils.Constant;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;

public final class StatRequest extends AsyncHttpRequest {
	/**
	 * URL类型
	 */
	private int type;
	private String detailId;
	private String tag;
	private String url;

	public StatRequest(int type, String detailId, String tag) {
		this.type = type;
		this.detailId = detailId;
		this.tag = tag;
	}

	@Override
	public final void run() {
		// detailId and tag are joined into the target URL raw; only the finished URL is encoded
		// below.
		switch (this.type) {
		case 0:
			url = "https://www.listing-service.example/o2o/chkbal/";
			break;
		case 1:
			url = "https://www.listing-service.example/detail/" + this.detailId + "?t=" + this.tag;
			break;
		case 2:
			url = "https://www.listing-service.example/detail/" + this.detailId + "/moretels/";
			break;
		case 4:
			url = "https://www.listing-service.example/detail/" + this.detailId + "/map/";
			break;
		case 5:
			url = "https://www.listing-service.example/detail/" + this.detailId + "/website/";
			break;
		case 6:
			url = "https://www.listing-service.example/citylist";
			// citylist
			break;
		// Type 7 falls into default, which only breaks. Type 3 or any unlisted value leaves url as
		// it was, which is null on a first run.
		case 7:
			url = "https://www.listing-service.example/detail/" + this.detailId;
		default:
			break;
		}
	
		try {
			// Uri.encode escapes the whole target. Type 2 with detailId 123 sends
			// https%3A%2F%2Fwww.listing-service.example%2Fdetail%2F123%2Fmoretels%2F as the url
			// value.
			setReqUrl("https://apis.listing-service.example/o2o/stat/" + "?uid="
					+ Constant.GLOBLE_DEVICE_ID + "&apikey="
					+ Constant.API_KEY + "&app=" + Constant.APP_NAME + "&url="
					+ Uri.encode(url));
			// The response body is ignored, and failures are only printed.
			NetUtils.get(this);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
