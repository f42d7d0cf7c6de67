package com.velroto.superyellowpage.biz.home;

public interface OfflineDataManager {
    void startOfflineUpdate();

    int getOfflineVersion();
}
