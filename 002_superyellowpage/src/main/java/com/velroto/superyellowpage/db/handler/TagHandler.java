package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.Tag;

/**
 * Returns only the next row as a Tag, or null when the cursor is null or has no more rows.
 */
public final class TagHandler implements CursorHandler<Tag> {

    @Override
    public Tag handle(Cursor cursor) throws SQLException {
        if (cursor == null || !cursor.moveToNext()) {
            return null;
        }
        Tag tag = new Tag();
        tag.setId(cursor.getString(cursor.getColumnIndex("id")));
        tag.setName(cursor.getString(cursor.getColumnIndex("tag_name")));
        return tag;
    }
}
