package com.velroto.superyellowpage.biz.location;

import com.velroto.superyellowpage.modelbean.VelrotoLocation;

public interface LocationFactory {
    void uploadLocation(VelrotoLocation velrotoLocation);

    void refreshLocation();
}
