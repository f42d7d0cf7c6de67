/*
 * Contract for refreshing city data and reading the installed offline data version.
 */
package com.velroto.superyellowpage.biz.home;

public interface OfflineDataManager {
    void updateCityData();

    int getOfflineVersion();
}
