/*
 * Looks up address information for a fixed coordinate pair with city id 0. If the reply carries a
 * package URL, it downloads that package as icache.zip into the icache sub-directory.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;
import android.util.Log;

import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.PkgInfo;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.utils.Constant;

public class NearbyIcacheDownloadJob extends AsyncJob {
	private static final String TAG = NearbyIcacheDownloadJob.class.getSimpleName();

	private Context context;
	private double longitude, latitude;

	public NearbyIcacheDownloadJob(Context context) {
		this.context = context;
		// The coordinates are fixed here and are never changed by this class.
		this.latitude = 39.958874;
		this.longitude = 116.434727;
	}

	@Override
	public void run() {
		YellowPageApi yellowPageApi = VelrotoApiFactory.createYellowPageApi(context);
		// Longitude is passed before latitude, matching the queryAddressByGeo parameter order.
		VelrotoLocation velrotoLocation = yellowPageApi.queryAddressByGeo(longitude, latitude, 0);
		if (velrotoLocation != null) {
			PkgInfo pkgInfo = velrotoLocation.getPkgInfo();
			// Downloads only for a non-null package info with a non-empty URL; otherwise the job
			// ends quietly.
			if (pkgInfo != null && pkgInfo.getPkgUrl() != null && pkgInfo.getPkgUrl().length() > 0) {
				Log.e(TAG, "download");
				VelrotoApiFactory.createFileDecoderApi(context).downloadFile(context, velrotoLocation.getPkgInfo(),
						Constant.APP_SUB_DIRNAME + "icache", "icache.zip");
			}
		}
	}

}
