package com.velroto.superyellowpage.screens;

import static com.velroto.superyellowpage.screens.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.activity.HomeActivity;
import com.velroto.superyellowpage.activity.SelectCityActivity;
import com.velroto.superyellowpage.modelbean.City;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Issue 8: choosing the search city (SelectCityActivity) from the search box's city button. On a phone-sized
 * screen, so the whole grid is laid out.
 */
@Config(qualifiers = "w360dp-h640dp")
public class SelectCityTest extends ServerTestBase {

    private Activity box;

    @Before
    public void openSearchBox() throws Exception {
        // A chosen or located city left by an earlier test would change the grid's first cells and
        // the button text.
        Screens.forgetCityAndHistory();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        view(home, "velroto_superyellowpage_rl_search").performClick();
        box = follow(home);
    }

    /** The city picker as the city button opens it, once its cities are loaded. */
    private Activity openPicker() throws Exception {
        view(box, "velroto_superyellowpage_bt_city").performClick();
        final Activity picker = follow(box);
        assertEquals(SelectCityActivity.class, picker.getClass());
        waitUntil(() -> ((AdapterView<?>) view(picker, "velroto_superyellowpage_phgv")).getChildCount() > 0);
        return picker;
    }

    /** Hands the picker's result back to the search box, as the system does when the picker finishes. */
    private void returnToBox(Activity picker) {
        // The result reaches the box only once the picker has finished.
        assertEquals(true, picker.isFinishing());
        // receiveResult matches this request to deliver the picker's code and intent to the box's
        // onActivityResult.
        Intent request = shadowOf(box).getNextStartedActivityForResult().intent;
        shadowOf(box).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The grid holds the located-city cell, the hot cities, then every city under the letter of its pinyin;
     * tapping a city there makes it the search box's city.
     */
    @Test
    public void pickCityFromTheGrid() throws Exception {
        // Without a stored "lat" there is no location fix, so the located cell shows its
        // placeholder. The check after the pick confirms picking writes none.
        LogicBizFactory.createSharedPreferencesUtility(app()).remove("lat");
        Activity picker = openPicker();
        JSONArray cities = data().getJSONArray("cities");
        // The first three cells are the located-city header, its placeholder text and the
        // hot-cities header.
        List<String> expected = new ArrayList<String>(Arrays.asList("定位城市", "正在定位", "热门城市"));
        // TreeMap orders the letters alphabetically, as the picker does. Cities under a letter
        // keep data order.
        Map<String, List<String>> byLetter = new TreeMap<String, List<String>>();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (city.getInt("hot") == 1) {
                expected.add(city.getString("name"));
            }
            // The letter is the first character of "pys". An empty value would throw here.
            String letter = city.getString("pys").substring(0, 1);
            if (!byLetter.containsKey(letter)) {
                byLetter.put(letter, new ArrayList<String>());
            }
            byLetter.get(letter).add(city.getString("name"));
        }
        for (Map.Entry<String, List<String>> letter : byLetter.entrySet()) {
            expected.add(letter.getKey());
            expected.addAll(letter.getValue());
        }
        // (After them comes a header for the last letter, Z, which the picker keeps even when it is empty.)
        GridView grid = (GridView) view(picker, "velroto_superyellowpage_phgv");
        // Only the leading part is compared, because the picker appends a trailing header after
        // the last city.
        assertEquals(expected, texts(grid).subList(0, expected.size()));
        // Each row lies below the one before it: the cells that fill a row out keep the row's height.
        for (int i = grid.getNumColumns(); i < grid.getChildCount(); i += grid.getNumColumns()) {
            assertTrue(grid.getChildAt(i).getTop() >= grid.getChildAt(i - grid.getNumColumns()).getBottom());
        }

        JSONObject pick = cities.getJSONObject(1);
        int position = 0;
        // Header cells are not City items, so only city cells are matched by name.
        while (!(grid.getItemAtPosition(position) instanceof City)
                || !((City) grid.getItemAtPosition(position)).getName().equals(pick.getString("name"))) {
            position++;
        }
        // The child index is position minus the first visible position, so the chosen city must be
        // on screen.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        assertEquals(pick.getInt("id"), shadowOf(picker).getResultIntent().getIntExtra("currentCityId", 0));
        assertFalse(LogicBizFactory.createSharedPreferencesUtility(app()).contains("lat")); // no fix here: nothing written over
        returnToBox(picker);
        assertEquals(pick.getString("name"), ((Button) view(box, "velroto_superyellowpage_bt_city")).getText().toString());
    }

    /** The picker's search box finds a city by the start of its pinyin; picking the row chooses it. */
    @Test
    public void pickCityFromTheSearchBox() throws Exception {
        Activity picker = openPicker();
        view(picker, "velroto_superyellowpage_rl_search").performClick();
        // Runs main-looper work posted with up to a one-second delay, so the popup has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertEquals(true, popup.isShowing());

        JSONObject pick = data().getJSONArray("cities").getJSONObject(2);
        View search = popup.getContentView();
        ((EditText) search.findViewById(VelrotoResourceMap.getViewId(app(), "velroto_superyellowpage_et_search"))).setText(pick.getString("pyf").substring(0, 3).toLowerCase());
        final ListView rows = (ListView) search.findViewById(VelrotoResourceMap.getViewId(app(), "velroto_superyellowpage_lv_search_city"));
        waitUntil(() -> rows.getChildCount() > 0);
        assertEquals(Arrays.asList(pick.getString("name")), texts(rows));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        returnToBox(picker);
        assertEquals(pick.getString("name"), ((Button) view(box, "velroto_superyellowpage_bt_city")).getText().toString());
    }
}
