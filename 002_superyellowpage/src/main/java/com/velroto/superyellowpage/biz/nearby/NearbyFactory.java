/*
 * Contract for starting a search request from a link, cid, page, count, lat and lng, and returning
 * the started request.
 */
package com.velroto.superyellowpage.biz.nearby;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.job.LocationSearchRequest;

public interface NearbyFactory {
  LocationSearchRequest runNearbyPoiSearch(Context context, String link, AsyncJobListener listener, int cid, int page, int count, double lat, double lng);
}
