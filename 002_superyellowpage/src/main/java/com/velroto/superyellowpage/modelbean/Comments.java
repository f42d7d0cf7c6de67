package com.velroto.superyellowpage.modelbean;

/**
 * 大众点评评论数据bean类
 *
 */
public class Comments {
	/**
	 * Count of comments on the shop, set through the constructor or setCount, not derived from
	 * this object.
	 */
	private int count;
	private String more_reviews_url;
	/** 评论id*/
	private int review_id;
	/** 用户名称 */
	private String user_nickname;
	/** 评论时间戳 */
	private long created_time;
	/** 评论内容*/
	private String text_excerpt;
	/** 评论星级 */
	private double review_rating = 0;
	/** 商品分值 */
	private int product_rating;
	/** 环境分值 */
	private int decoration_rating;
	/** 服务分值 */
	private int service_rating;
	/** 评论跳转的url*/
	private String review_url;
	/** 商户id*/
	private String shopId;
	/** 该评论的来源 */
	private String source = "";
	/** 该评论来源的应用程序 logo */
	private String source_logo = "";
	
	/**
	 * Leaves every field at its default: numbers 0, review_rating 0, source strings empty, other
	 * strings null.
	 */
	public Comments() {
		super();
	}
	/**
	 * 构造器
	 * @param count 评论条数
	 * @param more_reviews_url 多条评论跳转的URL
	 * @param user_nickname 用户名
	 * @param text_excerpt 评论文本
	 * @param review_rating 评论星级
	 * @param review_id 评论id
	 */
	public Comments(int count, String more_reviews_url, 
					String user_nickname, String text_excerpt, double review_rating, int review_id) {
		super();
		this.count = count;
		this.more_reviews_url = more_reviews_url;
		this.user_nickname = user_nickname;
		this.text_excerpt = text_excerpt;
		this.review_rating = review_rating;
		this.review_id = review_id;
	}
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getMore_reviews_url() {
		return more_reviews_url;
	}
	public void setMore_reviews_url(String more_reviews_url) {
		this.more_reviews_url = more_reviews_url;
	}
	public int getReview_id() {
		return review_id;
	}
	public void setReview_id(int review_id) {
		this.review_id = review_id;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public long getCreated_time() {
		return created_time;
	}
	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}
	public String getText_excerpt() {
		return text_excerpt;
	}
	public void setText_excerpt(String text_excerpt) {
		this.text_excerpt = text_excerpt;
	}
	public double getReview_rating() {
		return review_rating;
	}
	public void setReview_rating(double review_rating) {
		this.review_rating = review_rating;
	}
	public int getProduct_rating() {
		return product_rating;
	}
	public void setProduct_rating(int product_rating) {
		this.product_rating = product_rating;
	}
	public int getDecoration_rating() {
		return decoration_rating;
	}
	public void setDecoration_rating(int decoration_rating) {
		this.decoration_rating = decoration_rating;
	}
	public int getService_rating() {
		return service_rating;
	}
	public void setService_rating(int service_rating) {
		this.service_rating = service_rating;
	}

	public String getReview_url() {
		return review_url;
	}

	public void setReview_url(String review_url) {
		this.review_url = review_url;
	}

	
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	public String getSource_logo() {
		return source_logo;
	}

	public void setSource_logo(String source_logo) {
		this.source_logo = source_logo;
	}
}
