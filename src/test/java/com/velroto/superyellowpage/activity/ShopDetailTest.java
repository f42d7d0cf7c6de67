package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.adapter.TelListAdapter;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.TelephoneNum;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.ShopItem;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;

public class ShopDetailTest extends ServerTestBase {

    /**
     * This is the MIME type the framework app puts on velroto.view intents for service links.
     */
    private static final String SERVICE = "velroto/service";

    /** A shop picked from the search list shows its numbers, address, site, services, groupon and review. */
    @Test
    public void shopFromListShowsItsNumbersServicesGrouponsAndReview() throws Exception {
        JSONObject shop = shop("s104");
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class,
                new Intent(app(), SearchListActivity.class).putExtra("keywords", shop.getString("name"))).setup().get();
        ListView rows = view(list, "velroto_superyellowpage_mListView");
        // Results arrive after the search request, so the first row is clicked only after the
        // adapter has rows.
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        ShopDetailActivity detail = open(ShopDetailActivity.class, shadowOf(list).getNextStartedActivity());
        JSONObject groupon = shop.getJSONArray("groupons").getJSONObject(0);
        JSONObject review = shop.getJSONObject("review");
        List<String> expected = new ArrayList<String>();
        expected.add(shop.getString("name"));
        JSONObject tel = shop.getJSONArray("tels").getJSONObject(0);
        expected.add(tel.getString("tel_des"));
        expected.add(tel.getString("tel_num"));
        expected.add(shop.getString("address"));
        expected.add("官方网站");
        JSONArray menus = shop.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            expected.add(menus.getJSONObject(i).getString("title"));
            expected.add(menus.getJSONObject(i).getString("subtitle"));
        }
        expected.add(groupon.getString("shortTitle"));
        expected.add(groupon.getString("title"));
        expected.add(review.getJSONObject("reviews").getString("text_excerpt"));
        // These labels are built from the review, so a count of 12 shows as "全部评论12条".
        expected.add("来自" + review.getString("source"));
        expected.add("全部评论" + review.getInt("count") + "条");
        waitUntilShown(detail.getWindow().getDecorView(), expected);
        // the review's rating comes in tenths of a star
        assertEquals(review.getJSONObject("reviews").getDouble("review_rating") / 10,
                ((RatingBar) view(detail, "velroto_superyellowpage_tv_comment_level")).getRating(), 0.01);

        // opened again with the server out of reach, the page keeps the stored groupon
        String serverUrl = System.getProperty("velroto.server");
        // A socket bound to port 0 gets a free port and closes at the end of the block, so the URL
        // points at a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("velroto.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // The finally block restores the server URL even when an assertion fails, so the later
        // tests reach the server.
        try {
            ShopDetailActivity again = openByNumber(tel.getString("tel_num"), shop.getString("name"), groupon.getString("title"));
            // The page's lookups run on the short pool. Once it is idle and its queue is empty,
            // every request has failed or finished.
            ThreadPoolExecutor pool = ThreadManager.getInstance().getShortPool().getThreadPoolExecutor();
            waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            // Results the pool posted to the main thread run only when the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle(); // the pool's last events reach the page
            assertTrue(texts(again.getWindow().getDecorView()).contains(groupon.getString("title")));
        } finally {
            System.setProperty("velroto.server", serverUrl);
        }
    }

    /** A shop opened by one of its numbers shows its name, address and both its numbers. */
    @Test
    public void shopByNumberShowsItsNumbers() throws Exception {
        JSONObject shop = shop("s110");
        JSONArray tels = shop.getJSONArray("tels");
        // The call came 150 s before the test and lasted 125 s. The date is given as a string of
        // milliseconds.
        RoboCursor calls = new RoboCursor(); // the device's call log: one call from that number
        calls.setColumnNames(Arrays.asList(CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                CallLog.Calls.DATE, CallLog.Calls.DURATION));
        calls.setResults(new Object[][] {{tels.getJSONObject(0).getString("tel_num"), null, CallLog.Calls.INCOMING_TYPE,
                String.valueOf(System.currentTimeMillis() - 150000), 125}});
        shadowOf(app().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);
        ShopDetailActivity detail = openByNumber(tels.getJSONObject(0).getString("tel_num"), shop.getString("name"),
                tels.getJSONObject(0).getString("tel_des"), tels.getJSONObject(1).getString("tel_des"),
                tels.getJSONObject(1).getString("tel_num"), shop.getString("address"));
        // Two numbers fit on the page, so the all-numbers row is absent.
        assertFalse(texts(detail.getWindow().getDecorView()).contains("查看全部电话"));
        // The test waits until the page closes the call-log cursor it read.
        waitUntil(calls::isClosed); // the page's call log is read once and let go
    }

    /**
     * A number with no shop shows its number and no 纠错, which needs a shop; a one-number shop handed over
     * as its recognition answer (YellowPageApi.startDetailActivity(RecognitionTelephone)) shows its name and number.
     */
    @Test
    public void numberWithoutShopAndOneNumberShopFromItsAnswer() throws Exception {
        // 18912345678 belongs to no shop, so its page has no correction entry.
        assertFalse(texts(openByNumber("18912345678").getWindow().getDecorView()).contains("纠错"));

        JSONObject shop = shop("s105");
        String number = shop.getJSONArray("tels").getJSONObject(0).getString("tel_num");
        CallLogItem call = new CallLogItem();
        call.setNumber(number);
        // The recognition answer itself, not a number, is handed to startDetailActivity. The page
        // it starts comes from the application context.
        RecognitionTelephone answer = VelrotoApiFactory.createRecognitionTagApi(app()).queryNumberInfo(call, true);
        VelrotoApiFactory.createYellowPageApi(app()).startDetailActivity(answer);
        ShopDetailActivity detail = open(ShopDetailActivity.class, shadowOf(app()).getNextStartedActivity());
        List<String> expected = new ArrayList<String>();
        expected.add(shop.getString("name"));
        expected.add(number);
        waitUntilShown(detail.getWindow().getDecorView(), expected);
    }

    /** A shop with no numbers opens with its name. */
    @Test
    public void shopWithoutNumbers() throws Exception {
        // The shop comes only as the "shopItem" extra, with an id and a name but no numbers.
        ShopItem item = new ShopItem();
        item.setId("s104");
        item.setName("老北京涮肉馆");
        ShopDetailActivity detail = open(ShopDetailActivity.class,
                new Intent(app(), ShopDetailActivity.class).putExtra("shopItem", item));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("老北京涮肉馆"));
    }

    /** A shop of more than two numbers shows two and a row to all of them; that screen lists and dials each. */
    @Test
    public void allNumbersOfAShop() throws Exception {
        JSONObject shop = shop("s113");
        JSONArray tels = shop.getJSONArray("tels");
        // Only the first two numbers show, plus a count row; three numbers show as "3个".
        ShopDetailActivity detail = openByNumber(tels.getJSONObject(0).getString("tel_num"), shop.getString("name"),
                tels.getJSONObject(1).getString("tel_num"), tels.length() + "个");
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertFalse(shown.toString(), shown.contains(tels.getJSONObject(2).getString("tel_num")));

        ListView info = view(detail, "velroto_superyellowpage_mListView");
        // Position 2 is the row after the two shown numbers: the count row that opens all of them.
        info.performItemClick(null, 2, 2);
        MoreTelActivity more = open(MoreTelActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(shop.getString("name"),
                ((TextView) view(more, "velroto_superyellowpage_tv_topbar_title")).getText().toString());
        ListView numbers = view(more, "velroto_superyellowpage_mListView");
        List<String> listed = texts(numbers);
        for (int i = 0; i < tels.length(); i++) {
            assertTrue(listed.toString(), listed.contains(tels.getJSONObject(i).getString("tel_des")));
            assertTrue(listed.toString(), listed.contains(tels.getJSONObject(i).getString("tel_num")));
        }
        // a number row reused for a number without a description shows that number alone
        TelephoneNum bare = new TelephoneNum();
        bare.setTelNum("01065013099");
        android.view.View row = numbers.getAdapter().getView(0, null, numbers);
        row = new TelListAdapter(app(), java.util.Collections.singletonList(bare)).getView(0, row, numbers);
        assertEquals(Arrays.asList("01065013099"), texts(row));
        // Position 2 is the third number. A click opens the dialer with it and does not place the
        // call.
        numbers.performItemClick(null, 2, 2);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + tels.getJSONObject(2).getString("tel_num"), dial.getDataString());
    }

    /**
     * A service of a shop opens its web page, and 纠错 its correction page; a velroto/service link reaches
     * the same screen, which hands a link that is not a web page on to the screen that link names.
     */
    @Test
    public void webPageLink() throws Exception {
        JSONObject shop = shop("s104");
        JSONObject menu = shop.getJSONArray("menus").getJSONObject(0);
        String number = shop.getJSONArray("tels").getJSONObject(0).getString("tel_num");
        ShopDetailActivity detail = openByNumber(number, shop.getString("name"), menu.getString("title"));
        ((ListView) view(detail, "velroto_superyellowpage_listView_service")).performItemClick(null, 0, 0);
        ServiceActivity page = open(ServiceActivity.class, shadowOf(app()).getNextStartedActivity());
        assertEquals(menu.getString("url"), loaded(page));
        ((ListView) view(detail, "velroto_superyellowpage_more_listView")).performItemClick(null, 0, 0);
        Uri correction = Uri.parse(loaded(open(ServiceActivity.class, shadowOf(app()).getNextStartedActivity())));
        assertEquals("/support/submit/app/index.php", correction.getPath());
        assertEquals(shop.getString("id"), correction.getQueryParameter("shopid"));

        // the banner's promotions, as the framework app sends them: a web page, and a list
        JSONArray promotions = data().getJSONArray("promotions");
        // Promotion 1 is a web page and promotion 0 a list link; the checks below depend on that
        // order.
        String web = promotions.getJSONObject(1).getString("link");
        page = open(ServiceActivity.class, resolved(new Intent("velroto.view").setDataAndType(Uri.parse(web), SERVICE)));
        assertEquals(web, loaded(page));

        String list = promotions.getJSONObject(0).getString("link");
        page = open(ServiceActivity.class, resolved(new Intent("velroto.view").setDataAndType(Uri.parse(list), SERVICE)));
        // A link that is not a web page makes the service screen finish and forward the link in
        // the "link" extra to the category list.
        assertTrue(page.isFinishing());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(list, next.getStringExtra("link"));
    }

    /** A caller's correction of a shop's number opens the correction page of that shop and number. */
    @Test
    public void correctionPageOfAShopNumber() throws Exception {
        JSONObject shop = shop("s104");
        String number = shop.getJSONArray("tels").getJSONObject(0).getString("tel_num");
        // Type 2 with a shop and a number loads /correction-others, with the shop as shopid and
        // the number as t.
        ShopCorrectionActivity page = open(ShopCorrectionActivity.class,
                new Intent(app(), ShopCorrectionActivity.class).putExtra("type", 2).putExtra("shopId", shop.getString("id")).putExtra("telnum", number));
        Uri loaded = Uri.parse(loaded(page));
        assertEquals("/correction-others", loaded.getPath());
        assertEquals(shop.getString("id"), loaded.getQueryParameter("shopid"));
        assertEquals(number, loaded.getQueryParameter("t"));
    }

    /**
     * This returns the last URL the page's WebView was asked to load.
     */
    private static String loaded(Activity page) {
        return shadowOf((WebView) view(page, "velroto_superyellowpage_mWebView")).getLastLoadedUrl();
    }
}
