/*
 * Location service contract with a nested success/failure callback. Call initLocationParam with a
 * Context before startLocation; stopLocation ends updates.
 */
package com.velroto.superyellowpage;

import android.content.Context;

import com.velroto.superyellowpage.modelbean.VelrotoLocation;

/**
   * <p>通过该接口定义了
 * <br> 1. 接口的返回数据类型和接口使用的参数类型 
 * <br> 2. 使用该接口，可以方便的分析模块的功能。
 */
public interface LocationApi {
	public static interface LocationCallback{
		public void locationSuccess(VelrotoLocation loaction);
		public void locationFailed();
	}
	public void initLocationParam(Context context);
	public void startLocation(LocationCallback callback);
	public void stopLocation();
}
