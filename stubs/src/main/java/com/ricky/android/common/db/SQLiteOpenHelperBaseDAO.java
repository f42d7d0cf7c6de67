// Stands in for com.ricky.android.common.db.SQLiteOpenHelperBaseDAO (the ricky base library, served
// by no registry): insert, update, delete and query on one table through the DAO's helper.
package com.ricky.android.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ricky.android.common.db.handler.CursorHandler;

/**
 * The database is shared by every caller and is never closed here.
 */
public abstract class SQLiteOpenHelperBaseDAO<T> {

	protected abstract SQLiteOpenHelper getSQLiteOpenHelper();

	protected abstract String getTableName();

	protected abstract ContentValues beanToContentValues(Object bean);

	/**
	 * @return the new row id, or -1 on failure
	 */
	public long insert(T bean) {
		return getSQLiteOpenHelper().getWritableDatabase().insert(getTableName(), null, beanToContentValues(bean));
	}

	public int update(T bean, String whereClause, String[] whereArgs) {
		return getSQLiteOpenHelper().getWritableDatabase().update(getTableName(), beanToContentValues(bean), whereClause, whereArgs);
	}

	public int delete(String whereClause, String[] whereArgs) {
		return getSQLiteOpenHelper().getWritableDatabase().delete(getTableName(), whereClause, whereArgs);
	}

	/**
	 * The selection goes to SQLite as given, but for a null value, which SQLite cannot bind: it stands in
	 * the selection as NULL and so equals no row. The handler reads the cursor, which is then closed.
	 */
	@SuppressWarnings("unchecked")
	public <R> R query(String[] columns, String selection, String[] selectionArgs, CursorHandler<R> handler) {
		if (selectionArgs != null && Arrays.asList(selectionArgs).contains(null)) {
			String[] parts = (selection + " ").split("\\?");
			StringBuilder bound = new StringBuilder(parts[0]);
			List<String> args = new ArrayList<String>();
			for (int i = 1; i < parts.length; i++) {
				bound.append(selectionArgs[i - 1] == null ? "NULL" : "?").append(parts[i]);
				if (selectionArgs[i - 1] != null) {
					args.add(selectionArgs[i - 1]);
				}
			}
			selection = bound.toString();
			selectionArgs = args.toArray(new String[0]);
		}
		Cursor cursor = getSQLiteOpenHelper().getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
		try {
			return (R) handler.handle(cursor);
		} finally {
			cursor.close();
		}
	}
}
