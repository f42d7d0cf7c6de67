/*
 * Reads each remaining cursor row into a Tag holding its id and tag_name, and returns the tags in
 * row order. A null or exhausted cursor gives an empty list.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.Tag;

import java.util.ArrayList;
import java.util.List;

public final class TagListHandler implements CursorHandler<List<Tag>> {

    @Override
    public List<Tag> handle(Cursor cursor) throws SQLException {
        List<Tag> tags = new ArrayList<Tag>();
        while(cursor != null && cursor.moveToNext()) {
            Tag tag = new Tag();
            tag.setId(cursor.getString(cursor.getColumnIndex("id")));
            tag.setName(cursor.getString(cursor.getColumnIndex("tag_name")));
            tags.add(tag);
        }
        return tags;
    }
}
