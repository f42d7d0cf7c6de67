/*
 * Loads a shop's custom service through the shop detail biz when run and splits it into custom
 * menus, groupons and a Comments bean. Observers get 40 if any part holds data, or 41 otherwise.
 * They then read the parts through the getters.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.Comments;
import com.velroto.superyellowpage.modelbean.CustomMenu;
import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.modelbean.Groupon;

import java.util.List;

public final class ShopDetailJob extends AsyncJob {
	/**
	 * Set once in the constructor and passed to getCustomService on each run.
	 */
	private String shopId;

	private List<CustomMenu> customList;

	private List<Groupon> grouponList;

	private Comments dianPingBean = null;
	private Context appContext;

	public ShopDetailJob(Context appContext, String shopId) {
		this.appContext = appContext;
		this.shopId = shopId;
	}

	@Override
	public final void run() {
		CustomService customSer = LogicBizFactory
				.createShopDetailBiz(appContext).getCustomService(shopId);

		// Each run overwrites all three fields, so the getters reflect only the latest lookup.
		this.customList = customSer.getCustomList();
		this.grouponList = customSer.getGrouponList();
		this.dianPingBean = customSer.getDianPingBean();

		// Same emptiness rule as the online custom service request, but with codes 40 and 41. For
		// example, no menus, no groupons and a non-null bean still give 40.
		if (!((customList == null || customList.size() <= 0)
				&& (grouponList == null || grouponList.size() <= 0) && dianPingBean == null)) {
			Logger.d("native success");
			notifyObserver(40, this);
		} else {
			Logger.d("native failed");
			notifyObserver(41, this);
		}
	}

	public final List<CustomMenu> getCustomList() {
		return customList;
	}

	public final List<Groupon> getGrouponList() {
		return grouponList;
	}

	public final Comments getDianPingBean() {
		return dianPingBean;
	}
}
