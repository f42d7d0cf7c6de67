/*
 * Downloads an icache zip package for a given location when that location has usable coordinates
 * and a package URL.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;
import android.util.Log;

import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.utils.Constant;

public class IcacheDownloadJob extends AsyncJob {
	private static final String TAG = IcacheDownloadJob.class.getSimpleName();

	private Context context;
	private VelrotoLocation location;

	public IcacheDownloadJob(Context context, VelrotoLocation location) {
		this.context = context;
		this.location = location;
	}

	@Override
	public void run() {
			// Both latitude and longitude must be strictly positive; a location with either value
			// at 0 or below skips the download entirely.
			if (location!=null && location.getLatitude()>0 && location.getLongitude()>0) {
				if (location.getPkgInfo() != null && location.getPkgInfo().getPkgUrl() != null && location.getPkgInfo().getPkgUrl().length() > 0) {
					Log.e(TAG, "download");
					// The package is saved as icache.zip under the app sub-directory plus icache.
					VelrotoApiFactory.createFileDecoderApi(context).downloadFile(context, location.getPkgInfo(), Constant.APP_SUB_DIRNAME + "icache", "icache.zip");
				}
		}
	}

}
