/*
 * Keeps each shop's telephone numbers through TelephoneNumDao, stored with the shop id in the
 * pNumber column. saveAll walks an array and, for each number, calls exists(shopId, number) to
 * choose between update and insert. Both exists overloads fetch only pNumber, since they need just
 * whether a row came back.
 */
package com.velroto.superyellowpage.db.biz;

import android.content.Context;

import com.velroto.superyellowpage.db.dao.TelephoneNumDao;
import com.velroto.superyellowpage.db.handler.CursorHandlerFactory;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

import java.util.List;

/**
 * 门店电话号码
 * 
 */
public final class TelephoneNumManager implements TelephoneNumService {

	private TelephoneNumDao telephoneDao;

	public TelephoneNumManager(Context context) {
		this.telephoneDao = new TelephoneNumDao(context);
	}

	@Override
	public List<TelephoneNum> queryTelephones(String shopId) {
		String[] columns = { "telnum", "teldesc", "teltype", "telrank", "flag" };
		return telephoneDao.query(columns, "pNumber = ? ", new String[] { shopId }, CursorHandlerFactory.createtelephoneHandlerList());
	}

	@Override
	public long insert(TelephoneNum rec, String shopId) {
		return telephoneDao.insertWithPNumber(rec, shopId);
	}

	@Override
	public int saveAll(TelephoneNum[] all, String shopId) {
		// A null or empty array returns -1; otherwise the result is 1, whatever each update or
		// insert returned.
		if (all != null && all.length != 0) {
			for (TelephoneNum phone : all) {
				String number = phone.getTelNum();
				// Example: two numbers for one shop where only the first is stored give one
				// update, then one insert, and a result of 1.
				boolean exists = exists(shopId, number);
				if (exists) {
					telephoneDao.update(phone, "pNumber = ? and telnum = ? ", new String[] { shopId, phone.getTelNum() });
				} else {
					telephoneDao.insertWithPNumber(phone, shopId);
				}
			}
			return 1;
		}
		return -1;
	}

	@Override
	public boolean exists(String shopId, String number) {
		String[] columns = { "pNumber" };
		TelephoneNum entity = telephoneDao.query(columns, "pNumber = ? and telnum = ? ", new String[] { shopId, number },
				CursorHandlerFactory.createTelephoneFindHandler());
		if (entity == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean exists(String shopId) {
		String[] columns = { "pNumber" };
		TelephoneNum entity = telephoneDao.query(columns, "pNumber = ? ", new String[] { shopId }, CursorHandlerFactory.createTelephoneFindHandler());
		if (entity == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int update(TelephoneNum rec, String shopId) {
		// Rows match on shop id plus the record's own number, so a record whose number was changed
		// matches nothing.
		return telephoneDao.update(rec, "pNumber = ? and telnum = ? ", new String[] { shopId, rec.getTelNum() });
	}

	@Override
	public int deleteByPNumber(String shopId) {
		return telephoneDao.delete("pNumber = ?", new String[] { shopId });
	}

	@Override
	public int deleteAll() {
		// A null selection deletes the rows of every shop.
		return telephoneDao.delete(null, null);
	}
}
