/*
 * Maps only the next cursor row to a TagTelephone holding a number, its tag_name and its uploaded
 * value. Returns null for a null cursor or one with no row left, and leaves any later rows unread.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.TagTelephone;

public final class TagTelephoneHandler implements CursorHandler<TagTelephone> {

    @Override
    public TagTelephone handle(Cursor cursor) throws SQLException {
        if(cursor != null && cursor.moveToNext()) {
            TagTelephone tag = new TagTelephone();
            tag.setNumber(cursor.getString(cursor.getColumnIndex("number")));
            tag.setMarkTag(cursor.getString(cursor.getColumnIndex("tag_name")));
            tag.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            return tag;
        }
        return null;
    }
}
