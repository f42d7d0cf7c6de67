package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.Tag;

/**
 * Reads the row the cursor is positioned on now; the caller must move the cursor to a valid row
 * before calling.
 */
public final class TagHandler implements CursorHandler<Tag> {

    @Override
    public Tag handle(Cursor cursor) throws SQLException {
        Tag tag = new Tag();
        tag.setId(cursor.getString(cursor.getColumnIndex("id")));
        tag.setName(cursor.getString(cursor.getColumnIndex("tag_name")));
        return tag;
    }
}
