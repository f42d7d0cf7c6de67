package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.job.LocationSearchRequest;
import com.velroto.superyellowpage.job.SearchRequest;
import com.velroto.superyellowpage.job.SearchRequest2;
import com.velroto.superyellowpage.job.SuggestionRequest;
import com.velroto.superyellowpage.modelbean.SearchEntity;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

/** List search, suggestions and stats through the job classes the screens start. */
public class SearchTest extends ServerTestBase {

    private final AtomicReference<Integer> event = new AtomicReference<Integer>();
    private final List<Integer> events = new CopyOnWriteArrayList<Integer>();

    @Before
    public void setUp() {
        assertTrue(VelrotoApiFactory.createFileDecoderApi(app()).initOfflineFile());
    }

    private void onEvent(int id, AsyncJob job) {
        event.set(id);
        events.add(id);
    }

    private void await() throws Exception {
        waitUntil(() -> event.get() != null);
    }

    /** The search list screen's keyword job: shops whose name or category has the keyword, in every city. */
    @Test
    public void searchesByKeyword() throws Exception {
        SearchRequest2 job = LogicBizFactory.createSearchBiz(app()).startSearchJob(this::onEvent,
                "yulorepage-list:q=" + Uri.encode("火锅"), 0, 0, 20, 0.0, 0.0, Constant.APP_DB_PATH);
        await();
        assertEquals(91, (int) event.get());
        assertEquals("[s104 老北京涮肉馆, s105 蜀香火锅人民广场店, s113 新开张私房菜]", shops(job.getResult()));
        assertEquals(3, job.getResult().merchantTotalNum);
    }

    /** The nearby list's pages of 2 (offsets 0, 2, 4), nearest first, then the 205 end of list. */
    @Test
    public void pagesANearbyListToItsEnd() throws Exception {
        List<String> pages = new ArrayList<String>();
        int status = 0;
        for (int s = 0; status == 0; s += 2) {
            event.set(null);
            LocationSearchRequest job = LogicBizFactory.createNearlyListBiz(app()).runNearbyPoiSearch(app(),
                    "yulorepage-list:o=2&cat_id=20", this::onEvent, 1, s, 2, 39.9310, 116.4170);
            await();
            assertEquals(91, (int) event.get());
            status = job.getSearchEntity().status;
            pages.add(status == 0 ? shops(job.getSearchEntity()) : String.valueOf(status));
        }
        assertEquals("[[s104 老北京涮肉馆, s113 新开张私房菜], [s106 美味到家外卖, s107 快乐送餐北京站], 205]", pages.toString());
    }

    /**
     * A category list answers from the offline package, then from the list the server sent in the background;
     * a keyword the server has not in this city falls back to the offline index; without network the offline
     * package answers keywords too.
     */
    @Test
    public void fallsBackToOfflineData() throws Exception {
        LogicBizFactory.createSharedPreferencesUtility(app()).putInt("currentCityId", 1);
        SearchRequest job = LogicBizFactory.createCategoryListBiz(app()).runLongQuery(app(), this::onEvent, "yulorepage-list:cat_id=11");
        waitUntil(() -> events.contains(27) && events.contains(91)); // 91: the refresh in the background
        assertEquals("[s101 迅达快递北京分部, s102 闪送同城快递, s112 羊城快递]", shops(job.getSearchEntity())); // all cities
        assertEquals("常用号码", job.getSearchEntity().dispgrpList.get(0).getName());

        SearchRequest cached = LogicBizFactory.createCategoryListBiz(app()).runLongQuery(app(), this::onEvent, "yulorepage-list:cat_id=11");
        waitUntil(() -> cached.getSearchEntity() != null);
        assertEquals("[s101 迅达快递北京分部]", shops(cached.getSearchEntity())); // the server's list of city 1, as cached

        SearchEntity other = LogicBizFactory.createSearchBiz(app()).search(null, "yulorepage-list:q=" + Uri.encode("羊城"),
                1, 0, 20, 0, 0, false, Constant.APP_DB_PATH);
        assertEquals("[s112 羊城快递]", shops(other));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchEntity offline = LogicBizFactory.createSearchBiz(app()).search(null, "yulorepage-list:q=" + Uri.encode("涮肉"),
                1, 0, 20, 0, 0, false, Constant.APP_DB_PATH);
        assertEquals("[s104 老北京涮肉馆]", shops(offline));
        assertNull(LogicBizFactory.createSearchBiz(app()).search(null, "yulorepage-list:q=" + Uri.encode("私房菜"),
                1, 0, 20, 0, 0, false, Constant.APP_DB_PATH)); // s113 is on the server only
    }

    /** The suggestion screen's job: category and shop names of the city that contain the keyword. */
    @Test
    public void suggests() throws Exception {
        SuggestionRequest job = LogicBizFactory.createSearchBiz(app()).startDetailJob(this::onEvent, 1, "快递");
        await();
        assertEquals(91, (int) event.get());
        assertEquals("快递", job.getSuggestion().getKeyword());
        assertEquals("[快递物流, 迅达快递北京分部]", job.getSuggestion().getSuggestionList().toString());
    }

    /** A dial from the more-numbers screen is reported, and the shop's dial count in the list grows by one. */
    @Test
    public void reportsADial() throws Exception {
        LogicBizFactory.createStaticsBiz(app()).submit(null, 1, "01065004004", "s104");
        waitUntil(() -> server.getStats().contains("https://www.listing-service.example/detail/s104?t=01065004004"));
        SearchEntity list = LogicBizFactory.createSearchBiz(app()).search(null, "yulorepage-list:cat_id=22",
                1, 0, 20, 0, 0, false, null);
        assertEquals("s104", list.merchantList.get(0).getId());
        assertEquals(513, list.merchantList.get(0).getDialNum());
    }

    private static String shops(SearchEntity entity) {
        List<String> names = new ArrayList<String>();
        for (ShopItem shop : entity.merchantList) {
            names.add(shop.getId() + " " + shop.getName());
        }
        return names.toString();
    }
}
