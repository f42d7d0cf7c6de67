package com.velroto.superyellowpage.screens;

import static com.velroto.superyellowpage.screens.Screens.column;
import static com.velroto.superyellowpage.screens.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.velroto.framework.util.ThreadManager;
import com.velroto.stubs.YellowPageServer;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.activity.CategoryListActivity;
import com.velroto.superyellowpage.activity.HomeActivity;
import com.velroto.superyellowpage.activity.MoreCatListActivity;
import com.velroto.superyellowpage.activity.NearlyListActivity;
import com.velroto.superyellowpage.adapter.ShopListAdapter;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.lib.view.MyListView;
import com.velroto.superyellowpage.modelbean.CategoryWrapper;
import com.velroto.superyellowpage.modelbean.ShopItem;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Issue 8: a category list from the home grid with its "more" list, and the nearby list with its pages.
 * The data file has too few shops for a "more" row (a group needs more than 8 shops when the list has 2
 * groups) or for a second page (20 shops a page), so the server here answers from the data file plus
 * MORE_EXPRESS 快递物流 shops and MORE_FOOD 外卖送餐 shops in Beijing.
 */
public class CategoryAndNearbyTest extends ServerTestBase {

    /**
     * 6 extra 快递物流 shops push that group past the 8 shops a "more" row needs; 21 extra 外卖送餐 shops
     * alone exceed the 20 of one page, so a second page exists.
     */
    private static final int MORE_EXPRESS = 6;
    private static final int MORE_FOOD = 21;
    private static JSONObject data;

    /** Shadows ServerTestBase.startServer: the same server on the enlarged data. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Same name and signature as ServerTestBase.startServer, so JUnit runs this one instead of
        // the parent's.
        data = data();
        JSONArray shops = data.getJSONArray("shops");
        // Ids x1 to x27: x1 to x6 are express shops (categories 10 and 11), x7 to x27 food shops
        // (20 and 21). For i = 7: 外卖档口7, tel 01066001007, lat 39.937.
        for (int i = 1; i <= MORE_EXPRESS + MORE_FOOD; i++) {
            boolean express = i <= MORE_EXPRESS;
            // Each shop sits 0.001 degrees further north than the last, so no two are the same
            // distance from a fix.
            shops.put(new JSONObject().put("id", "x" + i).put("name", (express ? "快递网点" : "外卖档口") + i)
                    .put("city", 1).put("cat_id", new JSONArray(express ? "['10','11']" : "['20','21']"))
                    .put("district", "东城区").put("address", "北京市东城区" + i + "号")
                    .put("lat", 39.93 + i / 1000.0).put("lng", 116.42).put("dialnum", i)
                    .put("tels", new JSONArray().put(new JSONObject().put("tel_num", "0106600" + (1000 + i))
                            .put("tel_des", "总机").put("tel_type", 1))));
        }
        // a city the server knows and the shipped offline package does not
        data.getJSONArray("cities").put(new JSONObject().put("id", 9).put("name", "拉萨").put("province", "西藏")
                .put("pid", 0).put("areacode", "891").put("hot", 0).put("pys", "LS").put("pyf", "LASA")
                .put("lat", 29.65).put("lng", 91.13));
        // a custom menu entry the server sends without a group
        data.getJSONArray("categories").getJSONObject(1).getJSONArray("customs")
                .put(new JSONObject().put("title", "寄件预约").put("url", "http://m.directory.example/express/send"));
        File file = File.createTempFile("yellowpage", ".json");
        // The data file is deleted when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = new YellowPageServer(file);
        // start(0) returns the port it bound.
        System.setProperty("velroto.server", "http://127.0.0.1:" + server.start(0));
    }

    @Before
    public void freshInstall() {
        // Every test starts with no chosen city and no history.
        Screens.forgetCityAndHistory();
    }

    /**
     * A city lookup still running on the app's pool (the home screen takes the fix too) would write the
     * located city into the preferences of the next test: let it finish within this one.
     */
    @After
    public void letCityLookupsFinish() throws Exception {
        // The pool's active count and queue are both checked: a task still queued has not started
        // yet.
        final ThreadPoolExecutor pool = ThreadManager.getInstance().getShortPool().getThreadPoolExecutor();
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** The names of the data's shops in a category, in data order; city 0 (any city) or the given one. */
    private static List<String> shopsOf(String catId, int city) throws Exception {
        List<String> names = new ArrayList<String>();
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            // A shop of city 0 is in every city; a city argument of 0 takes shops of any city.
            boolean inCity = city == 0 || shop.getInt("city") == 0 || shop.getInt("city") == city;
            // The quoted id is matched against the array's JSON, so "1" does not match "10" or
            // "11": ["10","11"] contains "\"11\"" but not "\"1\"".
            if (inCity && shop.getJSONArray("cat_id").toString().contains("\"" + catId + "\"")) {
                names.add(shop.getString("name"));
            }
        }
        return names;
    }

    /** Clicks the home grid item whose data object has the given key/value, and builds the screen it opens. */
    private static Activity openFromHome(String grid, JSONArray items, String key, String value) throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final AdapterView<?> cells = (AdapterView<?>) view(home, "velroto_superyellowpage_" + grid);
        waitUntil(() -> cells.getAdapter() != null);
        int position = 0;
        // Cells follow the data's order, so the data index is the cell position; a value not in
        // the data runs past the end and throws.
        while (!items.getJSONObject(position).getString(key).equals(value)) {
            position++;
        }
        // getChildAt(position) takes the cell to be on screen, true only while the item sits in
        // the grid's first visible cells.
        cells.performItemClick(cells.getChildAt(position), position, position);
        return follow(home);
    }

    /**
     * 生活服务 from the home grid lists its two groups; the bigger one shows 7 shops and a "more" row, which
     * opens MoreCatListActivity with all the group's shops.
     */
    @Test
    public void categoryFromHomeGridShowsShopsThenMore() throws Exception {
        final Activity list = openFromHome("gv_common_number", data.getJSONArray("categories"), "name", "生活服务");
        assertEquals(CategoryListActivity.class, list.getClass());
        List<String> express = shopsOf("11", 0);
        final String more = "更多快递物流";
        waitUntil(() -> nestedList(list, more) != null);

        MyListView group = nestedList(list, more);
        // The group shows the first 7 shops of the data and then the "more" row, 8 rows in all.
        List<String> shown = new ArrayList<String>(express.subList(0, 7));
        shown.add(more);
        assertEquals(shown, column(group, "tv_shopName"));
        List<String> expectedGroups = new ArrayList<String>();
        expectedGroups.add("快递物流");
        expectedGroups.add("家政保洁");
        assertEquals(expectedGroups, groupNames(list));

        // Row 7 is the "more" row.
        group.performItemClick(group.getChildAt(7), 7, 7);
        Activity moreList = follow(list);
        assertEquals(MoreCatListActivity.class, moreList.getClass());
        assertEquals("快递物流", ((android.widget.TextView) view(moreList, "velroto_superyellowpage_tv_topbar_title")).getText().toString());
        assertEquals(express, column(nestedList(moreList, express.get(0)), "tv_shopName"));

        // a shop row reused for a named shop after one without a name shows the name
        ShopItem named = new ShopItem();
        named.setName(express.get(0));
        // Row 0 is made for a shop without a name, then passed back as convertView for the named
        // shop at position 1.
        ShopListAdapter shops = new ShopListAdapter(app(), java.util.Arrays.asList(new ShopItem(), named));
        View row = shops.getView(0, null, null);
        assertEquals(java.util.Arrays.asList(express.get(0)), texts(shops.getView(1, row, null)));
    }

    /** 快递物流's list shows its custom menu's group; an entry without a group is left out. */
    @Test
    public void categoryListShowsItsCustomMenu() throws Exception {
        // The category list is filtered by city; the rows waited for below are those of city 1.
        LogicBizFactory.createSharedPreferencesUtility(app()).putInt("currentCityId", 1);
        Activity list = Robolectric.buildActivity(CategoryListActivity.class, new Intent(app(), CategoryListActivity.class)
                .putExtra("link", "yulorepage-list:cat_id=11")).setup().get();
        waitUntilShown(list.getWindow().getDecorView(), java.util.Arrays.asList("快递单号查询", "迅达快递北京分部"));
        // The 寄件预约 entry has no group, so it must not appear anywhere on screen.
        assertEquals(false, texts(list.getWindow().getDecorView()).contains("寄件预约"));
    }

    /** The nested shop list (one per group) that shows the given row name, if any. */
    private static MyListView nestedList(Activity activity, String rowName) {
        ListView outer = (ListView) view(activity, "velroto_superyellowpage_mListView");
        for (int i = 0; i < outer.getChildCount(); i++) {
            // Each row's nested list has the outer list's id, so findViewById on a row finds that
            // row's own list.
            View child = outer.getChildAt(i).findViewById(outer.getId());
            if (child instanceof MyListView && column((MyListView) child, "tv_shopName").contains(rowName)) {
                return (MyListView) child;
            }
        }
        return null;
    }

    /** The names of the list's groups, as its adapter gives them to the rows. */
    private static List<String> groupNames(Activity activity) {
        List<String> names = new ArrayList<String>();
        ExpandableListAdapter groups = ((ExpandableListView) view(activity, "velroto_superyellowpage_mListView")).getExpandableListAdapter();
        for (int i = 0; i < groups.getGroupCount(); i++) {
            names.add(((CategoryWrapper) groups.getGroup(i)).getName());
        }
        return names;
    }

    /** The nearby list as the home service grid's 附近美食 opens it. */
    private static Activity openNearby() throws Exception {
        JSONArray services = data.getJSONArray("services");
        String link = null;
        for (int i = 0; i < services.length(); i++) {
            // The service whose link has o=2 opens the nearby list; with several, the last wins.
            if (services.getJSONObject(i).getString("link").contains("o=2")) {
                link = services.getJSONObject(i).getString("link");
            }
        }
        Activity nearby = openFromHome("gv_clipper_service", services, "link", link);
        assertEquals(NearlyListActivity.class, nearby.getClass());
        return nearby;
    }

    /** The device reports a fix at the centre of Beijing. */
    private static JSONObject locateInBeijing() throws Exception {
        // The first city in the data is Beijing; its id is used as the city of the expected shops.
        JSONObject beijing = data.getJSONArray("cities").getJSONObject(0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(beijing.getDouble("lat"));
        fix.setLongitude(beijing.getDouble("lng"));
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return beijing;
    }

    /**
     * 附近美食 from the home service grid, with a location fix in Beijing: the first page holds 20 of the
     * city's food shops and a footer; scrolling to the footer loads the rest, and the footer goes.
     */
    @Test
    public void nearbyListLoadsTheNextPageToItsEnd() throws Exception {
        final Activity nearby = openNearby();
        JSONObject beijing = locateInBeijing();
        final ListView rows = (ListView) view(nearby, "velroto_superyellowpage_mListView");
        waitUntil(() -> rows.getAdapter() != null && rows.getFooterViewsCount() == 1);
        // One of the adapter's rows is the footer.
        assertEquals(20, rows.getAdapter().getCount() - 1);

        // The user scrolls to the footer; when the scroll settles the list asks for the next page.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        waitUntil(() -> rows.getLastVisiblePosition() == rows.getAdapter().getCount() - 1);
        // the first ask fails (the server is out of reach) and the footer says so; the next ask gets that page
        String serverUrl = System.getProperty("velroto.server");
        // The socket is closed once the try ends, so the port is free but nothing listens on it
        // and requests to it fail at once.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("velroto.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            ((AbsListView.OnScrollListener) nearby).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> texts(rows).contains("服务器请求超时"));
        } finally {
            System.setProperty("velroto.server", serverUrl);
        }
        ((AbsListView.OnScrollListener) nearby).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> rows.getFooterViewsCount() == 0);

        // Only Beijing's food shops (category 20, city 1 or 0) are expected; the order of the rows
        // is not checked.
        List<String> all = shopsOf("20", beijing.getInt("id"));
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            listed.add(((ShopItem) rows.getAdapter().getItem(i)).getName());
        }
        assertEquals(all.size(), listed.size());
        assertEquals(new HashSet<String>(all), new HashSet<String>(listed));
    }

    /**
     * When the fix cannot be turned into a city (the server is out of reach) the list offers to locate
     * again; tapping it with the server back takes a new fix and lists the shops.
     */
    @Test
    public void nearbyListOffersToLocateAgainWhenTheCityLookupFails() throws Exception {
        final Activity nearby = openNearby();
        String serverUrl = System.getProperty("velroto.server");
        // A closed port makes the city lookup of the fix fail at once.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("velroto.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            locateInBeijing();
            waitUntil(() -> view(nearby, "velroto_superyellowpage_rl_relocation").getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("velroto.server", serverUrl);
        }
        assertEquals(View.GONE, view(nearby, "velroto_superyellowpage_view_loading").getVisibility());

        // A tap on relocate needs a fresh fix; the earlier one is not reused.
        view(nearby, "velroto_superyellowpage_rl_location").performClick();
        locateInBeijing();
        final ListView rows = (ListView) view(nearby, "velroto_superyellowpage_mListView");
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(View.GONE, view(nearby, "velroto_superyellowpage_rl_relocation").getVisibility());
    }

    /** A fix in a city the app's city list lacks offers to locate again instead of loading for ever. */
    @Test
    public void nearbyListOffersToLocateAgainInACityItDoesNotList() throws Exception {
        final Activity nearby = openNearby();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The coordinates of the 拉萨 city added in startServer: the server knows it, the app's city
        // list does not.
        fix.setLatitude(29.65);
        fix.setLongitude(91.13);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil(() -> view(nearby, "velroto_superyellowpage_rl_relocation").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(nearby, "velroto_superyellowpage_view_loading").getVisibility());
    }
}
