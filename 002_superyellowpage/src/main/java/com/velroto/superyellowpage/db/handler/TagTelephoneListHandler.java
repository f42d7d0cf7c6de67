/*
 * Collects every remaining cursor row as a TagTelephone of number, tag_name and uploaded, in row
 * order.
 */
package com.velroto.superyellowpage.db.handler;

import android.database.Cursor;
import android.database.SQLException;

import com.ricky.android.common.db.handler.CursorHandler;
import com.velroto.superyellowpage.modelbean.TagTelephone;

import java.util.ArrayList;
import java.util.List;

public final class TagTelephoneListHandler implements CursorHandler<List<TagTelephone>> {

    @Override
    public List<TagTelephone> handle(Cursor cursor) throws SQLException {
        // An empty list, never null, is returned when the cursor is null or has no rows left. The
        // cursor is not closed here.
        List<TagTelephone> tagTelephones = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            TagTelephone tt = new TagTelephone();
            tt.setMarkTag(cursor.getString(cursor.getColumnIndex("tag_name")));
            tt.setNumber(cursor.getString(cursor.getColumnIndex("number")));
            tt.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            tagTelephones.add(tt);
        }
        return tagTelephones;
    }
}
