/*
 * Serves per-shop data two ways: loadShopDetail and loadCustomService queue jobs on the short pool
 * and return them, with results going to the listener, while getCustomService reads stored data
 * directly on the calling thread. That lookup combines three DAO queries on the same shop id, a
 * custom list, a comments record and a groupon list, into one new CustomService.
 */
package com.velroto.superyellowpage.biz.service;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.db.biz.CommentsBiz;
import com.velroto.superyellowpage.db.biz.CustomMenuBiz;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.db.biz.GrouponBiz;
import com.velroto.superyellowpage.job.CustomServiceRequest;
import com.velroto.superyellowpage.job.ShopDetailJob;
import com.velroto.superyellowpage.modelbean.CustomService;

public final class DefaultCustomServiceFactory implements CustomServiceFactory {
    private Context context;

    public DefaultCustomServiceFactory(Context context) {
        this.context = context;
    }

    @Override
    public ShopDetailJob loadShopDetail(AsyncJobListener listener, String shopId) {
        ShopDetailJob request = new ShopDetailJob(context, shopId);
        request.addListener(listener);
        ThreadManager.getInstance().getShortPool().execute(request);
        return request;
    }

    @Override
    public CustomServiceRequest loadCustomService(AsyncJobListener listener, String shopId) {
        CustomServiceRequest request = new CustomServiceRequest(context, shopId);
        request.addListener(listener);
        ThreadManager.getInstance().getShortPool().execute(request);
        return request;
    }

    @Override
    public CustomService getCustomService(String shopId) {
        GrouponBiz grouponDaoBiz = DAOBizFactory.createGrouponDaoBiz(context);
        CustomMenuBiz customDaoBiz = DAOBizFactory.createCustomDaoBiz(context);
        CommentsBiz dianPingDaoBiz = DAOBizFactory.createDianPingDaoBiz(context);
        CustomService customService = new CustomService();
        customService.setCustomList(customDaoBiz.listByShopId(shopId));
        customService.setDianPingBean(dianPingDaoBiz.getByShopId(shopId));
        customService.setGrouponList(grouponDaoBiz.listByShopId(shopId));

        return customService;
    }
}
