/*
 * Fetches search suggestions for a city and keyword from the suggestion endpoint. It parses the
 * body with SuggestionParser and reports a Constant code to observers. A parsed Suggestion is
 * stored for getSuggestion only on success. run and requestSuggestion share the same steps: build
 * the URL, check the network, fetch, then parse.
 */
package com.velroto.superyellowpage.job;

import android.net.Uri;
import android.text.TextUtils;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.modelbean.Suggestion;
import com.velroto.superyellowpage.parser.SuggestionParser;
import com.velroto.superyellowpage.utils.Constant;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public final class SuggestionRequest extends AsyncHttpRequest {

	/**
	 * Stored by the constructor and read by run to build the query; requestSuggestion takes its
	 * own copies as parameters.
	 */
	private int cityId;
	private String keyword;
	private Suggestion suggestion;

	public SuggestionRequest(int cityId, String keyword) {
		super();
		this.cityId = cityId;
		this.keyword = keyword;
	}

	public final Suggestion getSuggestion() {
		return suggestion;
	}

	private void setSuggestion(Suggestion suggestion) {
		this.suggestion = suggestion;
	}

	@Override
	public final void run() {

		// Only the keyword is percent-encoded. City 10 and keyword "a b" give
		// ?city_id=10&uid=…&keyword=a%20b&apikey=….
		StringBuffer sb = new StringBuffer();
		sb.append("https://apis.listing-service.example/");
		sb.append("search/suggestion.php");
		sb.append("?city_id=" + String.valueOf(cityId));
		sb.append("&uid=" + Constant.GLOBLE_DEVICE_ID);
		sb.append("&keyword=" + Uri.encode(keyword));
		sb.append("&apikey=" + Constant.API_KEY);
		// A second SuggestionRequest only carries the URL into NetUtils.get; the parsed result and
		// every notification belong to this instance.
		SuggestionRequest request = new SuggestionRequest(cityId, keyword);
		request.setReqUrl(sb.toString());

		// Without a network, nothing is fetched and no observer is notified. SearchRequest2, by
		// contrast, reports NETWORK_NOT_AVAILABLE.
		if (NetUtils.hasNetwork(context)) {
			try {
				String result = NetUtils.get(request);
				// An empty or null body is reported as a server error without parsing.
				if (!TextUtils.isEmpty(result)) {
					SuggestionParser parser = new SuggestionParser();
					Suggestion suSuggestion = parser.parse(result);
					// A null parse result also counts as a server error, and the earlier
					// suggestion stays in place.
					if (suSuggestion != null) {
						setSuggestion(suSuggestion);
						notifyObserver(Constant.REQUEST_SERVER_SUCCESS,
								SuggestionRequest.this);
					} else {
						notifyObserver(Constant.REQUEST_SERVER_ERROR,
								SuggestionRequest.this);
					}
				} else {
					notifyObserver(Constant.REQUEST_SERVER_ERROR,
							SuggestionRequest.this);
				}
			} catch (SocketTimeoutException e) {
				// Both timeout types give REQUEST_SERVER_TIMEOUT, and the rest give
				// REQUEST_SERVER_ERROR. IOException must stay the last catch because the protocol
				// and timeout exceptions extend it.
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_TIMEOUT,
						SuggestionRequest.this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR,
						SuggestionRequest.this);
			} catch (JSONException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR,
						SuggestionRequest.this);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_TIMEOUT,
						SuggestionRequest.this);
			} catch (IOException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR,
						SuggestionRequest.this);
			}
		} 
	
	}

	private void requestSuggestion(int cityId, String keyword) {
		// Repeats run step for step, but builds the URL from its arguments rather than the fields.
		// Results and notifications still go to this instance.
		StringBuffer sb = new StringBuffer();
		sb.append("https://apis.listing-service.example/");
		sb.append("search/suggestion.php");
		sb.append("?city_id=" + String.valueOf(cityId));
		sb.append("&uid=" + Constant.GLOBLE_DEVICE_ID);
		sb.append("&keyword=" + Uri.encode(keyword));
		sb.append("&apikey=" + Constant.API_KEY);
		SuggestionRequest request = new SuggestionRequest(cityId, keyword);
		request.setReqUrl(sb.toString());

		// Same network gate as run: no connection means no request and no notification.
		if (NetUtils.hasNetwork(context)) {
			try {
				String result = NetUtils.get(request);
				// An empty body maps to REQUEST_SERVER_ERROR, as does a body that parses to null.
				if (!TextUtils.isEmpty(result)) {
					SuggestionParser parser = new SuggestionParser();
					Suggestion suSuggestion = parser.parse(result);
					if (suSuggestion != null) {
						setSuggestion(suSuggestion);
						notifyObserver(Constant.REQUEST_SERVER_SUCCESS,
								SuggestionRequest.this);
					} else {
						notifyObserver(Constant.REQUEST_SERVER_ERROR,
								SuggestionRequest.this);
					}
				} else {
					notifyObserver(Constant.REQUEST_SERVER_ERROR,
							SuggestionRequest.this);
				}
			} catch (SocketTimeoutException e) {
				// Timeouts map to REQUEST_SERVER_TIMEOUT and other failures to
				// REQUEST_SERVER_ERROR, in the same catch order as run.
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_TIMEOUT,
						SuggestionRequest.this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR,
						SuggestionRequest.this);
			} catch (JSONException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR,
						SuggestionRequest.this);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_TIMEOUT,
						SuggestionRequest.this);
			} catch (IOException e) {
				e.printStackTrace();
				notifyObserver(Constant.REQUEST_SERVER_ERROR,
						SuggestionRequest.this);
			}
		}
	}
}
