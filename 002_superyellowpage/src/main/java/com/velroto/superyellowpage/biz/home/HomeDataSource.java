/*
 * Contract for getting home data either asynchronously through an AsyncDataCallback and job
 * listener, or as a returned HomeEntity, with a separate refresh call.
 */
package com.velroto.superyellowpage.biz.home;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.AsyncDataCallback;
import com.velroto.superyellowpage.modelbean.HomeEntity;

public interface HomeDataSource {
  void loadHome(AsyncDataCallback<HomeEntity> callback, AsyncJobListener listener);

  HomeEntity getHome();

  HomeEntity getHomeWithCallback(AsyncDataCallback<HomeEntity> callBack);

  void refreshHome(AsyncDataCallback<HomeEntity> callback);
}
