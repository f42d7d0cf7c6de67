/*
 * Reads the city JSON text from a file and stores it in the application-wide ApplicationMap
 * singleton.
 */
package com.velroto.superyellowpage.job;

import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.utils.FileUtil;

public final class CityDataLoadJob extends AsyncJob{
	@Override
	public final void run() {
		String jsonStr = FileUtil.readCityJsonStr();
		ApplicationMap.getInstance().setCityJsonStr(jsonStr);
	}
	
}
