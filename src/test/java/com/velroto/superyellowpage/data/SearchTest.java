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
import com.velroto.superyellowpage.job.SearchRequest;
import com.velroto.superyellowpage.modelbean.SearchEntity;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.ZipUtils;
import com.velroto.stubs.OfflinePackage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** List search and stats through the job classes the screens start. */
public class SearchTest extends ServerTestBase {

    /**
     * Jobs add events from their own threads while the test thread reads them, hence the
     * copy-on-write list.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<Integer>();

    @Before
    public void setUp() {
        assertTrue(VelrotoApiFactory.createFileDecoderApi(app()).initOfflineFile());
    }

    /**
     * Matches the callback the jobs take; only the event id is kept.
     */
    private void onEvent(int id, AsyncJob job) {
        events.add(id);
    }

    /**
     * A category list answers from the offline package, then from the list the server sent in the background;
     * a keyword the server has not in this city falls back to the offline index; without network the offline
     * package answers keywords too.
     */
    @Test
    public void fallsBackToOfflineData() throws Exception {
        // The server's list is filtered by this city; the cached list checked below is that of
        // city 1.
        LogicBizFactory.createSharedPreferencesUtility(app()).putInt("currentCityId", 1);
        SearchRequest job = LogicBizFactory.createCategoryListBiz(app()).runLongQuery(app(), this::onEvent, "yulorepage-list:cat_id=11");
        // The first answer comes from the offline package with every city's shops; the entity is
        // read only once both events have come.
        waitUntil(() -> events.contains(27) && events.contains(91)); // 91: the refresh in the background
        assertEquals("[s101 迅达快递北京分部, s102 闪送同城快递, s112 羊城快递]", shops(job.getSearchEntity())); // all cities
        assertEquals("常用号码", job.getSearchEntity().dispgrpList.get(0).getName());

        // The same query again answers from the list the background refresh cached.
        SearchRequest cached = LogicBizFactory.createCategoryListBiz(app()).runLongQuery(app(), this::onEvent, "yulorepage-list:cat_id=11");
        waitUntil(() -> cached.getSearchEntity() != null);
        assertEquals("[s101 迅达快递北京分部]", shops(cached.getSearchEntity())); // the server's list of city 1, as cached

        // with the server out of reach the refresh in the background reports its failure (70)
        String url = System.getProperty("velroto.server");
        // The server address is read from this property, so changing it sends the next refresh to
        // a port with no listener; the finally block restores it for the rest of the class.
        System.setProperty("velroto.server", "http://127.0.0.1:1"); // nothing listens there
        try {
            events.clear();
            LogicBizFactory.createCategoryListBiz(app()).runLongQuery(app(), this::onEvent, "yulorepage-list:cat_id=11");
            waitUntil(() -> events.contains(27) && events.contains(70));
        } finally {
            System.setProperty("velroto.server", url);
        }

        // The server has no 羊城 shop in city 1, so this answer comes from the offline index.
        SearchEntity other = LogicBizFactory.createSearchBiz(app()).search(null, "yulorepage-list:q=" + Uri.encode("羊城"),
                1, 0, 20, 0, 0, false, Constant.APP_DB_PATH);
        assertEquals("[s112 羊城快递]", shops(other));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: keywords are answered by the offline package alone, so a shop only
        // the server has gives null.
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchEntity offline = LogicBizFactory.createSearchBiz(app()).search(null, "yulorepage-list:q=" + Uri.encode("涮肉"),
                1, 0, 20, 0, 0, false, Constant.APP_DB_PATH);
        assertEquals("[s104 老北京涮肉馆]", shops(offline));
        assertNull(LogicBizFactory.createSearchBiz(app()).search(null, "yulorepage-list:q=" + Uri.encode("私房菜"),
                1, 0, 20, 0, 0, false, Constant.APP_DB_PATH)); // s113 is on the server only

        // decoding the categories of another package leaves those of this one
        String category = "yulorepage-list:cat_id=11";
        assertEquals("[s101 迅达快递北京分部, s102 闪送同城快递, s112 羊城快递]", shops(LogicBizFactory.createSearchBiz(app())
                .search(null, category, 1, 0, 20, 0, 0, false, Constant.APP_DB_PATH)));
        // The second package lacks one shop; the three shops here must still be found after
        // decoding it into its own folder.
        JSONObject fewer = data();
        fewer.getJSONArray("shops").remove(0);
        File otherDir = new File(app().getFilesDir(), "other");
        otherDir.mkdirs();
        File zip = new File(otherDir, "p.zip");
        Files.write(zip.toPath(), OfflinePackage.build(fewer, 1));
        ZipUtils.upZipFile(zip, otherDir.getPath() + File.separator);
        VelrotoApiFactory.createFileDecoderApi(app()).decodeDataAll(5, otherDir.getPath() + File.separator, "d0_ic.dat", "d0.dat");
        assertEquals("[s101 迅达快递北京分部, s102 闪送同城快递, s112 羊城快递]", shops(LogicBizFactory.createSearchBiz(app())
                .search(null, category, 1, 0, 20, 0, 0, false, Constant.APP_DB_PATH)));
    }

    /** A dial from the more-numbers screen is reported. */
    @Test
    public void reportsADial() throws Exception {
        LogicBizFactory.createStaticsBiz(app()).submit(null, 1, "01065004004", "s104");
        // The report is sent in the background, so the test polls the server's stats.
        waitUntil(() -> server.getStats().contains("https://www.listing-service.example/detail/s104?t=01065004004"));
    }

    /**
     * Id and name in list order, so the comparisons check order as well as content.
     */
    private static String shops(SearchEntity entity) {
        List<String> names = new ArrayList<String>();
        for (ShopItem shop : entity.merchantList) {
            names.add(shop.getId() + " " + shop.getName());
        }
        return names.toString();
    }
}
