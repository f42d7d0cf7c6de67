package com.velroto.superyellowpage.modelbean;

import java.util.List;

/**
 * 首页数据bean类
 */
public class HomeEntity {
	/** 热门分类 */
	public List<Category> hotCatList;
	/** 便捷服务  */
	public List<ServiceItem> serviceList;
    /** 公共服务 */
    public List<ServiceItem> localsvcsList;
	/** 全部分类 */
	public List<Category> allCatList;
	/** 推广商家*/
	public List<Promotion> promotionList;
}
