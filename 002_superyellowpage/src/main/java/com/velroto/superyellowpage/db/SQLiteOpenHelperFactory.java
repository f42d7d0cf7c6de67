/*
 * Lazily builds one process-wide RecognitionDbHelper using double-checked locking on a volatile
 * field, and gives it the application context rather than the caller's context.
 */
package com.velroto.superyellowpage.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteOpenHelperFactory {

	private static volatile SQLiteOpenHelper sHelper;

	public static SQLiteOpenHelper createSQLiteOpenHelper(final Context c) {
		if (sHelper == null) {
			synchronized (SQLiteOpenHelperFactory.class) {
				if (sHelper == null) {
					sHelper = new RecognitionDbHelper(c.getApplicationContext());
				}
			}
		}
		return sHelper;
	}
}
