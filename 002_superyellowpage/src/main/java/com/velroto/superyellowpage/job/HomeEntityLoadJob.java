/*
 * Background job that prepares the offline package and then loads the home page data. It reports
 * event 27 once loading has been requested.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.AsyncDataCallback;
import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.HomeEntity;

public final class HomeEntityLoadJob extends AsyncJob{
	private HomeEntity homeEntity;
	private AsyncDataCallback<HomeEntity> callback;
	private PkgDecoderApi pkgDecoderApi;
	private YellowPageApi yellowPageApi; 
	
	/**
	 * Both APIs are created in the constructor, so run uses whatever the factory returned at
	 * construction time.
	 */
	public HomeEntityLoadJob(Context context,AsyncDataCallback<HomeEntity> callback){
		this.callback = callback;
		pkgDecoderApi = VelrotoApiFactory.createFileDecoderApi(context);
		yellowPageApi = VelrotoApiFactory.createYellowPageApi(context);
	}
	
	@Override
	public final void run() {
		if(pkgDecoderApi == null){
			return;
		}
		// Home data is requested only if the offline file initialises; on failure no event fires
		// and the callback is not invoked by this job.
		boolean initFlag = pkgDecoderApi.initOfflineFile();
		if(initFlag){
			homeEntity = yellowPageApi.requestHomeEntityData(callback);
			// The event fires once requestHomeEntityData returns, whether or not it returned an
			// entity.
			notifyObserver(27, this);
		}
	}

	public final HomeEntity getHomeEntity() {
		return homeEntity;
	}

	private void setHomeEntity(HomeEntity homeEntity) {
		this.homeEntity = homeEntity;
	}

}
