/*
 * Contract for starting Icache downloads, for a given VelrotoLocation or through
 * downloadNearbyIcache.
 */
package com.velroto.superyellowpage.biz.location;

import com.velroto.superyellowpage.modelbean.VelrotoLocation;

public interface LocationFactory {
    void downloadIcache(VelrotoLocation velrotoLocation);

    void downloadNearbyIcache();
}
