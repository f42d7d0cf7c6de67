/*
 * Drives the tag screen for one number from the query to two saved tags. The number is looked up
 * on a worker thread, and the tag screen is started from the result. The intent that start
 * produced is kept, so the screen can be opened twice. The expected header is built from data():
 * the number, the count of its most-used tag, and the city whose area code, prefixed with 0,
 * begins the number. First a listed tag is clicked. Then the last grid item leads to the custom
 * tag screen, which refuses empty text and sends typed text.
 */
package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TagNumberTest extends ServerTestBase {

    private static final String NUMBER = "01065999999"; // in the data only as tag counts, no shop

    /** A number is tagged with a listed tag, then with free text; empty text is refused. */
    @Test
    public void tagANumberWithAListedTagAndWithFreeText() throws Exception {
        // queryNumberInfo runs off the test thread in a FutureTask, so waitUntil can poll isDone
        // and get() then returns at once.
        FutureTask<RecognitionTelephone> query = new FutureTask<RecognitionTelephone>(() -> {
            CallLogItem item = new CallLogItem();
            item.setNumber(NUMBER);
            item.setType(1);
            return VelrotoApiFactory.createRecognitionTagApi(app()).queryNumberInfo(item, true, false);
        });
        new Thread(query).start();
        waitUntil(query::isDone);
        // Robolectric records the activity this starts, and getNextStartedActivity takes that
        // intent off the queue, so it is stored here for both opens below.
        VelrotoApiFactory.createYellowPageApi(app()).startTagActivity(query.get());
        Intent tagIntent = shadowOf(app()).getNextStartedActivity();

        JSONObject counts = data().getJSONObject("flags").getJSONObject(NUMBER);
        String top = null;
        // Finds the tag with the highest count; because of the strict '>', a tie keeps the key
        // seen first, so {A:3, B:5, C:5} gives B.
        for (Iterator<String> it = counts.keys(); it.hasNext(); ) {
            String type = it.next();
            top = top == null || counts.getInt(type) > counts.getInt(top) ? type : top;
        }
        String city = null;
        JSONArray cities = data().getJSONArray("cities");
        // Every city whose area code matches overwrites city, so the last match in array order
        // wins, and city stays null when none matches; areacode "10" matches because "010" begins
        // "01065999999".
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            city = NUMBER.startsWith("0" + c.getString("areacode")) ? c.getString("name") : city;
        }
        // The first three texts on the screen must be the number, the "count人标记为tag" line and the
        // city, in that order.
        List<String> shown = Arrays.asList(NUMBER, counts.getInt(top) + "人标记为" + top, city);

        TagNumberActivity tag = open(TagNumberActivity.class, tagIntent);
        GridView tags = view(tag, "velroto_superyellowpage_lv_sign");
        // The grid's adapter is set later than open returns, so texts are read only once it
        // exists.
        waitUntil(() -> tags.getAdapter() != null);
        assertEquals(shown, texts(tag.getWindow().getDecorView()).subList(0, 3));
        // Eight entries; position 7, the last, is the one clicked below to reach free-text entry.
        assertEquals(Arrays.asList("广告推销", "骚扰电话", "诈骗电话", "快递物流", "外卖送餐", "房产中介", "保险理财", "手动输入"),
                texts(tags));
        // Position 0 picks the first listed tag; the screen finishes once the tag is handled.
        tags.performItemClick(null, 0, 0);
        waitUntil(tag::isFinishing);
        assertEquals(Arrays.asList(NUMBER + "=广告推销"), server.getTags());
        assertEquals("号码标记成功", ShadowToast.getTextOfLatestToast());

        // A fresh instance is opened from the same saved intent, since the first one has finished.
        tag = open(TagNumberActivity.class, tagIntent);
        GridView again = view(tag, "velroto_superyellowpage_lv_sign");
        waitUntil(() -> again.getAdapter() != null);
        again.performItemClick(null, 7, 7);
        // Clicking the last item starts CustomTagActivity instead of tagging, and that started
        // intent opens it.
        CustomTagActivity custom = open(CustomTagActivity.class, shadowOf(tag).getNextStartedActivity());
        assertEquals(shown, texts(custom.getWindow().getDecorView()).subList(0, 3));
        Button confirm = view(custom, "velroto_superyellowpage_bt_confirm");
        confirm.performClick();
        // With the text field empty, the confirm click only shows this toast and leaves the screen
        // open.
        assertEquals("标记内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(custom.isFinishing());
        ((EditText) view(custom, "velroto_superyellowpage_et_info")).setText("送水师傅");
        confirm.performClick();
        waitUntil(custom::isFinishing);
        // Both tags are recorded in the order they were made, each as number=tag.
        assertEquals(Arrays.asList(NUMBER + "=广告推销", NUMBER + "=送水师傅"), server.getTags());
        // Exactly two broadcasts are counted after both tags, and the later of them carries this
        // action.
        assertEquals(2, shadowOf(app()).getBroadcastIntents().size());
        assertEquals("action.tag.success", shadowOf(app()).getBroadcastIntents().get(1).getAction());
    }
}
