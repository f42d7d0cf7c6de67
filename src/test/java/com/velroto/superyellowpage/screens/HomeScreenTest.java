package com.velroto.superyellowpage.screens;

import static com.velroto.superyellowpage.screens.Screens.each;
import static com.velroto.superyellowpage.screens.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.activity.CategoryListActivity;
import com.velroto.superyellowpage.activity.HomeActivity;
import com.velroto.superyellowpage.utils.Constant;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 7: the home screen (HomeActivity with its HomeFragment) as the launcher opens it. */
public class HomeScreenTest extends ServerTestBase {

    /** What the launcher does: the package's launch intent, which must name the home screen. */
    private static Activity launch() {
        // A null launch intent, meaning no launcher entry, fails with a NullPointerException here.
        // The assert makes a manifest that launches another screen fail at this point, before the
        // wrong activity is built.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The common-number grid lists the hot categories then the local services; the service grid the services. */
    private static void assertGridsShowTheData(Activity home) throws Exception {
        JSONObject data = data();
        List<String> common = new ArrayList<String>();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            // optInt gives 0 when "hot" is absent, so a category without the key counts as not
            // hot.
            if (categories.getJSONObject(i).optInt("hot") == 1) {
                common.add(categories.getJSONObject(i).getString("name"));
            }
        }
        common.addAll(each(data.getJSONArray("localsvcs"), "title"));
        // Lists compare in order: hot categories in data order, then local services, each exactly
        // once.
        assertEquals(common, texts(view(home, "velroto_superyellowpage_gv_common_number")));
        assertEquals(each(data.getJSONArray("services"), "title"), texts(view(home, "velroto_superyellowpage_gv_clipper_service")));
    }

    /** The grid of hot categories then local services, the service grid and the promotion banner, from the data. */
    @Test
    public void launcherShowsCategoriesServicesAndPromotions() throws Exception {
        final Activity home = launch();
        final ViewPager banner = (ViewPager) view(home, "velroto_superyellowpage_vp_ads");
        // The banner is filled from the server after setup. The page search below needs at least
        // one laid-out page, or it finds none.
        waitUntil(() -> banner.getAdapter() != null && banner.getChildCount() > 0);

        assertGridsShowTheData(home);

        // The banner: one dot per promotion; the page shown opens its promotion (the first is an in-app list).
        JSONArray promotions = data().getJSONArray("promotions");
        assertEquals(View.VISIBLE, view(home, "velroto_superyellowpage_rl_ads").getVisibility());
        assertEquals(promotions.length(), ((ViewGroup) view(home, "velroto_superyellowpage_ll_indicator")).getChildCount());
        View page = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The pager lays its pages side by side, and the page shown is the one whose left edge
            // equals the scroll offset. If none matches, page stays null and the click throws.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                page = banner.getChildAt(i);
            }
        }
        page.performClick();
        Activity list = follow(home);
        assertEquals(CategoryListActivity.class, list.getClass());
        assertEquals(promotions.getJSONObject(0).getString("link"), list.getIntent().getStringExtra("link"));
    }

    /**
     * Without the server the grids come from the offline package alone and the banner (server only) stays
     * hidden; without an API key no home data is loaded and the screen shows none of the three.
     */
    @Test
    public void missingHomeDataShowsTheScreenWithoutIt() throws Exception {
        String serverUrl = System.getProperty("velroto.server");
        int closedPort;
        // Port 0 lets the system pick a free port. Closing the socket leaves nothing listening
        // there, so every request to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("velroto.server", "http://127.0.0.1:" + closedPort);
        try {
            final Activity home = launch();
            // The banner never appears without the server, so the personal button turning visible
            // is what marks loading as done.
            waitUntil(() -> view(home, "velroto_superyellowpage_bt_personal").getVisibility() == View.VISIBLE);
            assertGridsShowTheData(home);
            assertEquals(View.GONE, view(home, "velroto_superyellowpage_rl_ads").getVisibility());
        } finally {
            // This runs even when an assertion fails, so later tests in the same JVM still reach
            // the test server.
            System.setProperty("velroto.server", serverUrl);
        }

        String key = Constant.API_KEY;
        // API_KEY is a static field shared by every test in the process, hence the restore in
        // finally.
        Constant.API_KEY = "";
        try {
            final Activity home = launch();
            // No view changes to wait for here. Idling the main looper runs the posted work, so
            // the GONE checks follow the attempted load.
            shadowOf(Looper.getMainLooper()).idle();
            for (String section : new String[] {"rl_common", "rl_clipper", "rl_ads", "bt_personal"}) {
                assertEquals(section, View.GONE, view(home, "velroto_superyellowpage_" + section).getVisibility());
            }
            // A null adapter shows the grid was never bound, not merely hidden.
            assertEquals(null, ((AdapterView<?>) view(home, "velroto_superyellowpage_gv_common_number")).getAdapter());
        } finally {
            Constant.API_KEY = key;
        }
    }
}
