/*
 * Tests the home fragment shown by FrameworkHomeActivity, with the framework app installed and the
 * stub server from ServerTestBase answering its requests. Each test works out its expected values
 * from data(), the JSON the server answers from, so the assertions follow the data file rather
 * than fixed counts. Views are looked up by resource name through VelrotoResourceMap, and
 * waitUntil holds the test until the fragment's asynchronous load has filled them. One test swaps
 * in a server on an edited copy of the data and points the velroto.server property at it. The last
 * test asserts nothing and passes if recreating the view or destroying a screen early throws
 * nothing.
 */
package com.velroto.superyellowpage.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroto.framework.FrameworkHomeActivity;
import com.velroto.stubs.OfflinePackage;
import com.velroto.stubs.YellowPageServer;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.activity.ServiceActivity;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.utils.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** fm/HomeFragment in its example host, fed through VelrotoHelper by the framework app. */
public class FrameworkHomeTest extends ServerTestBase {

    @Test
    public void gridAndBannerFillAndAGridTapOpensItsScreen() throws Exception {
        // The expected grid is built in two passes: categories whose hot is 1, in data order, then
        // every localsvcs title. For example, two hot categories and three local services give
        // five cells in that order.
        JSONObject data = data();
        // The common-number grid: the hot categories, then the local services.
        List<String> expected = new ArrayList<String>();
        // The hot category objects are kept so that the first one's id and name can be checked
        // against the intent that the first cell starts.
        List<JSONObject> hot = new ArrayList<JSONObject>();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            // optInt returns 0 when "hot" is absent, so a category without the field is left out
            // of the grid.
            if (categories.getJSONObject(i).optInt("hot") == 1) {
                hot.add(categories.getJSONObject(i));
                expected.add(categories.getJSONObject(i).getString("name"));
            }
        }
        JSONArray local = data.getJSONArray("localsvcs");
        for (int i = 0; i < local.length(); i++) {
            expected.add(local.getJSONObject(i).getString("title"));
        }

        // The framework app has to be installed before the activity is built, because the fragment
        // is fed through it.
        installFramework();
        Activity activity = Robolectric.buildActivity(FrameworkHomeActivity.class).setup().get();
        GridView grid = activity.findViewById(VelrotoResourceMap.getViewId(activity, "velroto_superyellowpage_gv_common_number"));
        LinearLayout indicator = activity.findViewById(VelrotoResourceMap.getViewId(activity, "velroto_superyellowpage_ll_indicator"));
        // The grid adapter and the banner indicator fill separately, so the test waits for both
        // before reading either.
        waitUntil(() -> grid.getAdapter() != null && indicator.getChildCount() > 0);

        Adapter adapter = grid.getAdapter();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each cell is inflated afresh with a null convertView, so every title can be read
            // without depending on which children the grid has laid out.
            View item = adapter.getView(i, null, grid);
            shown.add(((TextView) item.findViewById(VelrotoResourceMap.getViewId(activity,
                    "velroto_superyellowpage_tv_category_title"))).getText().toString());
        }
        assertEquals(expected, shown);
        // The indicator has one child per promotion, so its child count matches the promotions
        // array.
        assertEquals(data.getJSONArray("promotions").length(), indicator.getChildCount());

        // Tapping cell 0 opens the first hot category. The intent carries the view action, a list
        // link with that category's id and its name as the title, and it resolves to
        // ServiceActivity.
        grid.performItemClick(adapter.getView(0, null, grid), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("velroto.view", started.getAction());
        assertEquals("yulorepage-list:cat_id=" + hot.get(0).getString("id"), started.getDataString());
        assertEquals(hot.get(0).getString("name"), started.getStringExtra("title"));
        assertEquals(ServiceActivity.class.getName(),
                activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    /** One to four services fill the top grid alone; local services show without hot categories. */
    @Test
    public void fewServicesAndNoHotCategoriesStillShow() throws Exception {
        JSONObject data = data();
        JSONArray services = data.getJSONArray("services");
        // Services are trimmed to three, so the top grid still has to show with fewer than four
        // entries.
        while (services.length() > 3) {
            services.remove(3);
        }
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            // With hot removed from every category, the common grid holds only the local services,
            // as the last assertion counts.
            categories.getJSONObject(i).remove("hot");
        }
        File file = File.createTempFile("yellowpage", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The base class's server is replaced by one serving the edited copy; start(0) picks a
        // free port, which becomes the address the app reads.
        server.stop();
        server = new YellowPageServer(file);
        System.setProperty("velroto.server", "http://127.0.0.1:" + server.start(0));

        installFramework();
        // The edited data's home JSON is written as c0.json under the app database path, so home
        // data read from that file also has three services and no hot categories.
        Files.write(new File(Constant.APP_DB_PATH, "c0.json").toPath(),
                OfflinePackage.homeJson(data).getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(FrameworkHomeActivity.class).setup().get();
        GridView top = activity.findViewById(VelrotoResourceMap.getViewId(activity, "velroto_superyellowpage_gv_top_service"));
        GridView common = activity.findViewById(VelrotoResourceMap.getViewId(activity, "velroto_superyellowpage_gv_common_number"));
        waitUntil(() -> common.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(VelrotoResourceMap.getViewId(activity,
                "velroto_superyellowpage_rl_top_service")).getVisibility());
        assertEquals(3, top.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(VelrotoResourceMap.getViewId(activity,
                "velroto_superyellowpage_rl_common")).getVisibility());
        assertEquals(data.getJSONArray("localsvcs").length(), common.getAdapter().getCount());
    }

    /** A view made again on the same fragment, and a screen left before its data came, keep the app running. */
    @Test
    public void viewRecreatedAndScreenLeftBeforeItsData() throws Exception {
        installFramework();
        Activity activity = Robolectric.buildActivity(FrameworkHomeActivity.class).setup().get();
        // The home fragment sits in android.R.id.content. Detaching it and attaching it again
        // creates its view a second time on the same instance.
        Fragment home = activity.getFragmentManager().findFragmentById(android.R.id.content);
        activity.getFragmentManager().beginTransaction().detach(home).commit();
        activity.getFragmentManager().executePendingTransactions();
        activity.getFragmentManager().beginTransaction().attach(home).commit();
        activity.getFragmentManager().executePendingTransactions();

        // A second activity is built and taken through pause, stop and destroy at once, so
        // whatever load it started can only finish after the screen is gone.
        Robolectric.buildActivity(FrameworkHomeActivity.class).setup().pause().stop().destroy();
        // Here waitUntil serves as a timed pause: its condition turns true only after three
        // seconds, which gives background callbacks time to run and fail if they would.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
