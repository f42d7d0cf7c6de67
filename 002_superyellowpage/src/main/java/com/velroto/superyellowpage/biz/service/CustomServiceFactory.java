/*
 * Contract for loading shop details and custom service data by shop id through listener-driven
 * jobs, plus a direct lookup returning a CustomService.
 */
package com.velroto.superyellowpage.biz.service;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.job.CustomServiceRequest;
import com.velroto.superyellowpage.job.ShopDetailJob;
import com.velroto.superyellowpage.modelbean.CustomService;

public interface CustomServiceFactory {
    ShopDetailJob loadShopDetail(AsyncJobListener listener, String shopId);

    CustomServiceRequest loadCustomService(AsyncJobListener listener, String shopId);

    CustomService getCustomService(String shopId);
}
