/*
 * Holds one search result as public fields: a status, the merchant and category counts, and lists
 * of merchants, categories, custom menus and promoted merchants.
 */
package com.velroto.superyellowpage.modelbean;

import java.util.List;

/**
 * 搜索的结果
 */
public class SearchEntity {
	public int status;
	/** 符合条件的商家个数 */
	public int merchantTotalNum;
	/** 符合条件的分类个数 */
	public int enterpriseTotalNum;
	/** 商家 */
	public List<ShopItem> merchantList;
	/** 分类 */
	public List<Category> dispgrpList;
	/** 运营 */
	public List<CustomMenu> customList;
	/** 推广商家*/
	public List<Promotion> promotionList;

	/**
	 * Leaves out promotionList, so promoted merchants never show in this output.
	 */
	@Override
	public String toString() {
		return "SearchEntity [status=" + status + ", " +
				"merchantTotalNum=" + merchantTotalNum + ", " +
				"enterpriseTotalNum=" + enterpriseTotalNum + ", "+
				"merchantList=" + merchantList + ", "+
				"dispgrpList=" + dispgrpList + ", "+
				"customList=" + customList + "]";
	}
}
