// Stands in for com.ricky.android.common.db.handler.CursorHandler (the ricky base library, served by
// no registry): turns a query's cursor into a result.
package com.ricky.android.common.db.handler;

import android.database.Cursor;
import android.database.SQLException;

/**
 * Gets a fresh cursor (before the first row) or null; the caller closes it.
 */
public interface CursorHandler<T> {

	Object handle(Cursor cursor) throws SQLException;
}
