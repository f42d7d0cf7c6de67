/*
 * Builds a LocationSearchRequest from the caller's link, cid, page, count, lat and lng, attaches
 * the listener, queues it on the long pool and returns it at once so the caller holds the running
 * request.
 */
package com.velroto.superyellowpage.biz.nearby;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.LocationSearchRequest;

public final class DefaultNearbyFactory implements NearbyFactory {
    @Override
    public LocationSearchRequest runNearbyPoiSearch(Context context, String link, AsyncJobListener listener, int cid, int page, int count, double lat, double lng) {
        LocationSearchRequest searchRequest = new LocationSearchRequest(context, link, cid, page, count, lat, lng);
        searchRequest.addListener(listener);
        ThreadManager.getInstance().getLongPool().execute(searchRequest);
        return searchRequest;
    }
}
