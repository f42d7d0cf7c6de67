/*
 * Starts Icache download jobs on ThreadManager's long pool, one for a given VelrotoLocation and
 * one with no location argument, both built with the constructor's Context. Neither method takes a
 * listener or returns the job, so callers get no handle to it here.
 */
package com.velroto.superyellowpage.biz.location;

import android.content.Context;

import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.IcacheDownloadJob;
import com.velroto.superyellowpage.job.NearbyIcacheDownloadJob;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;

public final class DefaultLocationFactory implements LocationFactory {
    private Context context;

    public DefaultLocationFactory(Context context) {
        this.context = context;
    }

    @Override
    public void downloadIcache(VelrotoLocation location) {
        IcacheDownloadJob icacheDownloadJob = new IcacheDownloadJob(context, location);
        ThreadManager.getInstance().getLongPool().execute(icacheDownloadJob);
    }

    @Override
    public void downloadNearbyIcache() {
        NearbyIcacheDownloadJob nearbyIcacheDownloadJob = new NearbyIcacheDownloadJob(context);
        ThreadManager.getInstance().getLongPool().execute(nearbyIcacheDownloadJob);
    }
}
