/*
 * Refreshes city data by queuing CityDataLoadJob on the short pool, and reads the offline data
 * version by parsing the stored city JSON text.
 */
package com.velroto.superyellowpage.biz.home;

import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.CityDataLoadJob;
import com.velroto.superyellowpage.parser.OfflineVersionParser;
import com.velroto.superyellowpage.utils.FileUtil;

import org.json.JSONException;

public final class DefaultOfflineDataManager implements OfflineDataManager {
    @Override
    public void updateCityData() {
        CityDataLoadJob cityDataJob = new CityDataLoadJob();
        ThreadManager.getInstance().getShortPool().execute(cityDataJob);
    }

    @Override
    public int getOfflineVersion() {
        String json = FileUtil.readCityJsonStr();
        try {
            return new OfflineVersionParser().parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
