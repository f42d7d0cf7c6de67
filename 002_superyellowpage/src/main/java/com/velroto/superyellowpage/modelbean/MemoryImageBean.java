/*
 * Pairs a shop id with an image URL; both are fixed at construction, since there are no setters.
 */
package com.velroto.superyellowpage.modelbean;

/**
 * 商户大图的缓存记录
 */
public class MemoryImageBean {
	private String shopId;
	private String imageUrl;

	public MemoryImageBean(String shopId, String imageUrl) {
		this.shopId = shopId;
		this.imageUrl = imageUrl;
	}

	public String getShopId() {
		return shopId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
}
