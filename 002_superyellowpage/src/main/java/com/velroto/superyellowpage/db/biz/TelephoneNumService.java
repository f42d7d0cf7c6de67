package com.velroto.superyellowpage.db.biz;

import com.velroto.superyellowpage.modelbean.TelephoneNum;

import java.util.List;

/**
 * 门店电话号码
 * 
 */
public interface TelephoneNumService {
	/** 查询门店电话号 */
	public List<TelephoneNum> queryTelephones(String pnumber);

	/** 插入门店电话号 */
	public long insert(TelephoneNum rec, String shopId);

	/** 保存所有门店电话号 */
	public int saveAll(TelephoneNum[] all, String sid);

	/** 查找是否存在该电话号 */
	public boolean exists(String pNumber, String telnum);

	/** 查找是否存在该门店电话号 */
	public boolean exists(String pNumber);

	/** 更新门店号码 */
	public int update(TelephoneNum rec, String shopId);

	/** 删除门店号码 */
	public int deleteByPNumber(String shopId);

	/** 删除所有门店号码 */
	public int deleteAll();
}
