/*
 * Checks the number-tag cache and the upgrade of the recognition database. The first test tags a
 * number and then reads it back through every cache view: the tagged flag, the Tag with its id,
 * the telephone list entry with its upload mark, and the mark DAO's map. Cancelling clears the
 * tag, and a second cancel reports false. The second test builds bare databases at versions 1 to 3
 * and opens each through RecognitionDbHelper, which must bring it to version 4.
 */
package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velroto.superyellowpage.CacheManageApi;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.Tag;
import com.velroto.superyellowpage.modelbean.TagTelephone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.database.sqlite.SQLiteDatabase;

import com.velroto.superyellowpage.db.RecognitionDbHelper;

/** Tagging a number and the tag lists of the cache, through VelrotoApiFactory. */
public class CacheTest extends ServerTestBase {

    /** A tag is stored, uploaded, listed and cancelled; the seeded tag names are listed. */
    @Test
    public void tagsANumber() {
        CacheManageApi cache = VelrotoApiFactory.createCacheManageApi(app());
        assertTrue(VelrotoApiFactory.createRecognitionTagApi(app()).tagTelNumber("01065999999", "骚扰电话"));
        assertTrue(server.getTags().contains("01065999999=骚扰电话"));

        assertTrue(cache.isNumberTagged("01065999999"));
        Tag tag = cache.getNumberTag("01065999999");
        assertEquals("骚扰电话", tag.getName());
        // Id "2" is the second entry of the seeded tag list checked below.
        assertEquals("2", tag.getId());
        TagTelephone listed = null;
        // The last entry with this number wins; if there is none, listed stays null and the next
        // line fails.
        for (TagTelephone t : cache.getAllTagTelephones()) {
            listed = "01065999999".equals(t.getNumber()) ? t : listed;
        }
        assertEquals("骚扰电话", listed.getMarkTag());
        // 1 marks the tag as sent, matching the server having received it above.
        assertEquals(1, listed.getUploaded());
        assertEquals("骚扰电话", DAOBizFactory.createMarkDaoBiz(app()).getMarkMap().get("01065999999"));

        List<String> names = new ArrayList<String>();
        for (Tag t : cache.getAllTags()) {
            names.add(t.getId() + t.getName());
        }
        assertEquals("[1广告推销, 2骚扰电话, 3诈骗电话, 4快递物流, 5外卖送餐, 6房产中介, 7保险理财, 8手动输入]", names.toString());

        assertTrue(cache.cancelTagTelephoneNumber("01065999999"));
        assertFalse(cache.isNumberTagged("01065999999"));
        assertNull(cache.getNumberTag("01065999999"));
        // Once the tag is gone, cancelling again returns false instead of succeeding twice.
        assertFalse(cache.cancelTagTelephoneNumber("01065999999"));
    }

    /** A database of versions 1 to 3 opens at version 4 with the review table a new install has. */
    @Test
    public void upgradesAnOlderDatabase() {
        // Each version starts from a deleted file, so one pass's tables never reach the next.
        for (int version = 1; version <= 3; version++) {
            app().deleteDatabase("recognition.db");
            SQLiteDatabase old = app().openOrCreateDatabase("recognition.db", 0, null);
            if (version == 3) { // tags came with version 3
                old.execSQL("CREATE TABLE tag_category(tag_name VARCHAR(30), id VARCHAR(20))");
                old.execSQL("INSERT INTO tag_category VALUES ('骚扰电话','2')");
            }
            old.execSQL("CREATE TABLE recognize(tel_number VARCHAR(20))");
            old.execSQL("CREATE TABLE custom(_id Integer primary key autoincrement)");
            // setVersion writes SQLite's user_version, which the helper reads to upgrade from that
            // version to 4.
            old.setVersion(version);
            // Closed so the helper can open the same file itself.
            old.close();
            SQLiteDatabase db = new RecognitionDbHelper(app()).getWritableDatabase();
            assertEquals(4, db.getVersion());
            // rawQuery throws if the dianping table or either column is missing; the cursor is
            // closed right away.
            db.rawQuery("SELECT source, source_logo FROM dianping", null).close(); // as CommentsBizImpl.getByShopId reads it
            db.close();
        }
    }
}
