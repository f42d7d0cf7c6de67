/*
 * Maps TelephoneNum beans to rows of the telephone table for the SQLiteOpenHelperBaseDAO base
 * class, which calls back here for the helper, table name and column values. insertWithPNumber
 * writes directly through a writable database and adds a pNumber column, without going through the
 * base class's own insert.
 */
package com.velroto.superyellowpage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ricky.android.common.db.SQLiteOpenHelperBaseDAO;
import com.velroto.superyellowpage.db.SQLiteOpenHelperFactory;
import com.velroto.superyellowpage.modelbean.TelephoneNum;

public final class TelephoneNumDao extends SQLiteOpenHelperBaseDAO<TelephoneNum> {
	private Context context;
	private String tableName = "telephone";
	
	public TelephoneNumDao(Context context) {
		this.context = context;
	}

	@Override
	protected SQLiteOpenHelper getSQLiteOpenHelper() {
		// The helper comes from SQLiteOpenHelperFactory on each call, built from the Context given
		// at construction.
		return SQLiteOpenHelperFactory.createSQLiteOpenHelper(context);
	}

	@Override
	protected ContentValues beanToContentValues(Object obj) {
		return toValues((TelephoneNum) obj);
	}
	
	@Override
	protected String getTableName() {
		return tableName;
	}
	
	/**
	 * Bean fields map to the telnum, teldesc, teltype, telrank and flag columns;
	 * toValuesWithPNumber uses the same names.
	 */
	private static ContentValues toValues(TelephoneNum tel) {
		ContentValues values = new ContentValues();
		
		values.put("telnum", tel.getTelNum());
		values.put("teldesc", tel.getTelDesc());
		values.put("teltype", tel.getTelType());
		values.put("telrank", tel.getTelRanking());
		values.put("flag", tel.getTelFlag());
		
		return values;
	}
	
	public long insertWithPNumber(TelephoneNum obj, String prvNum) {
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
		String tableName = getTableName();
		
		ContentValues values = toValuesWithPNumber(obj, prvNum);

		// SQLiteDatabase.insert returns the new row id, or -1 on error.
		return db.insert(tableName, null, values);
	}
	
	private static ContentValues toValuesWithPNumber(TelephoneNum tel, String prvNum) {
		ContentValues values = new ContentValues();
		
		// Same columns as toValues, plus pNumber holding prvNum.
		values.put("pNumber", prvNum);
		values.put("telnum", tel.getTelNum());
		values.put("teldesc", tel.getTelDesc());
		values.put("teltype", tel.getTelType());
		values.put("telrank", tel.getTelRanking());
		values.put("flag", tel.getTelFlag());
		
		return values;
	}
}
