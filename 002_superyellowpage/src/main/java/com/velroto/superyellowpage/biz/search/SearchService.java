/*
 * Declares the merchant list search operations: a blocking search that picks online, cached or
 * offline data, a signed list fetch, and two methods that queue search or suggestion jobs and
 * return them.
 */
package com.velroto.superyellowpage.biz.search;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.job.SearchRequest2;
import com.velroto.superyellowpage.job.SuggestionRequest;
import com.velroto.superyellowpage.modelbean.SearchEntity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface SearchService {

	/**
	 * In SearchBiz this runs network and file IO on the calling thread. It throws
	 * IllegalArgumentException for a null url or an unregistered key.
	 */
	SearchEntity search(AsyncJobListener listener, String url,
                        int mCityId,
                        final int pageIndex,
                        final int pageSize,
                        double mLat,
                        double mLng, boolean needCache, String fileName)
			throws JSONException, SocketTimeoutException,
			ClientProtocolException, IOException;

	/**
	 * When needCache is true and the response is not empty, the raw response is also
	 * written under filePath.
	 */
	SearchEntity fetchList(Map<String, String> requestMap, boolean needCache, String filePath)
			throws SocketTimeoutException, ClientProtocolException,
			JSONException, IOException;

	/**
	 * Both start methods submit their job before returning it, so the returned object is already
	 * queued.
	 */
	SearchRequest2 startSearchJob(AsyncJobListener listener, final String key,
			final int cityId, final int pageIndex, final int pageSize,
			final double mLat, final double mLng, final String filePath);

	SuggestionRequest startSuggestionJob(AsyncJobListener listener, final int cityId, final String keyword);
}
