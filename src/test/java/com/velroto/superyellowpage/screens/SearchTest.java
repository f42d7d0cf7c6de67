/*
 * Drives the search flow the way a user reaches it: the home screen's search bar opens the box,
 * Enter or a history pick starts the result list, and each started screen is built with follow.
 * Persisted city and history are process-wide and outlive a test, so every test first wipes them;
 * the history test relies on this to see exactly one row. Expected suggestions and shop rows are
 * recomputed from the same JSON the test server serves, in its order, so the assertions check both
 * content and order.
 */
package com.velroto.superyellowpage.screens;

import static com.velroto.superyellowpage.screens.Screens.column;
import static com.velroto.superyellowpage.screens.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.activity.HomeActivity;
import com.velroto.superyellowpage.activity.SearchListActivity;
import com.velroto.superyellowpage.activity.SuggestionActivity;
import com.velroto.superyellowpage.adapter.holder.SearchHolder;
import com.velroto.superyellowpage.adapter.holder.SearchServiceHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.CustomMenu;
import com.velroto.superyellowpage.modelbean.ShopItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the search box (SuggestionActivity) and the result list (SearchListActivity), opened from home. */
public class SearchTest extends ServerTestBase {

    /**
     * Used three ways: the typed text, the expected "keywords" extra of the result list, and the
     * substring matched against category and shop names.
     */
    private static final String KEYWORD = "快递";

    @Before
    public void freshInstall() {
        // Without this, a keyword searched by an earlier test would already be in the history, and
        // the single-row history assertion would fail.
        Screens.forgetCityAndHistory();
    }

    /** The search box, opened the way the home screen's search bar opens it. */
    private static Activity openSearchBox() throws Exception {
        // Built with no intent, through resume. follow throws an AssertionError if the click
        // started nothing.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        view(home, "velroto_superyellowpage_rl_search").performClick();
        Activity box = follow(home);
        assertEquals(SuggestionActivity.class, box.getClass());
        return box;
    }

    private static void pressEnter(Activity box) {
        // Both halves of one key press are sent, so the check below that one press opens one list
        // catches a search started on each half.
        view(box, "velroto_superyellowpage_et_search").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view(box, "velroto_superyellowpage_et_search").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The data's shop names (any city: none is chosen yet) whose name or category name holds the keyword. */
    private static List<String> shopsMatching(String keyword) throws Exception {
        // Works in two passes. First it collects the ids of categories whose name holds the
        // keyword. Then a shop matches if its own name holds the keyword or any of its cat_id
        // values is one of those ids.
        JSONObject data = data();
        List<String> catIds = new ArrayList<String>();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("name").contains(keyword)) {
                catIds.add(categories.getJSONObject(i).getString("id"));
            }
        }
        List<String> names = new ArrayList<String>();
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            boolean hit = shop.getString("name").contains(keyword);
            for (int k = 0; k < shop.getJSONArray("cat_id").length(); k++) {
                // The |= keeps a hit once set. For example, a shop with cat_id ["3","7"] whose
                // category 7 matches is listed even when its name lacks the keyword.
                hit |= catIds.contains(shop.getJSONArray("cat_id").getString(k));
            }
            if (hit) {
                // Names are added in the data's shop order, so the comparison with the list also
                // checks row order.
                names.add(shop.getString("name"));
            }
        }
        return names;
    }

    /** An empty keyword is refused; a typed one lists suggestions, and Enter lists the matching shops. */
    @Test
    public void keywordShowsSuggestionsThenMatchingShops() throws Exception {
        final Activity box = openSearchBox();
        pressEnter(box);
        // With an empty box, Enter only shows this toast and starts no screen.
        assertEquals("请重新输入关键词进行搜索", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(box).getNextStartedActivity());

        ((EditText) view(box, "velroto_superyellowpage_et_search")).setText(KEYWORD);
        // Suggestions fill in after the text changes, so the test waits for the panel to be
        // visible with at least one row.
        waitUntil(() -> view(box, "velroto_superyellowpage_rl_suggestion").getVisibility() == View.VISIBLE
                && !texts(view(box, "velroto_superyellowpage_suggestionListView")).isEmpty());
        // Category names holding the keyword, then shop names holding it.
        List<String> suggestions = new ArrayList<String>();
        JSONObject data = data();
        // Categories come before shops, matching the order the suggestion list shows.
        for (String key : new String[] {"categories", "shops"}) {
            for (int i = 0; i < data.getJSONArray(key).length(); i++) {
                String name = data.getJSONArray(key).getJSONObject(i).getString("name");
                if (name.contains(KEYWORD)) {
                    suggestions.add(name);
                }
            }
        }
        assertEquals(suggestions, texts(view(box, "velroto_superyellowpage_suggestionListView")));

        pressEnter(box);
        final Activity list = follow(box);
        assertEquals(SearchListActivity.class, list.getClass());
        assertEquals(KEYWORD, list.getIntent().getStringExtra("keywords"));
        // follow has already taken the list's intent; any further started intent would mean a
        // second list.
        assertNull(shadowOf(box).getNextStartedActivity()); // one press opens one list
        final ListView rows = (ListView) view(list, "velroto_superyellowpage_mListView");
        // Rows appear only after the server answers. column reads laid-out children only.
        waitUntil(() -> rows.getChildCount() > 0);
        assertEquals(shopsMatching(KEYWORD), column(rows, "tv_shopName"));

        // a service row reused for a menu with no subtitle shows no subtitle
        SearchServiceHolder row = new SearchServiceHolder(list);
        CustomMenu first = new CustomMenu();
        first.setTitle("话费充值");
        first.setSubTitle("快速到账");
        CustomMenu second = new CustomMenu();
        second.setTitle("违章查询");
        row.renderView(first);
        row.renderView(second);
        // The same holder renders two menus in turn; only the second title may remain, so the
        // first menu's subtitle must not carry over.
        assertEquals(Arrays.asList("违章查询"), texts(row.getRootView()));

        // a shop whose price is not a number binds without its price
        ShopItem shop = new ShopItem();
        shop.setName("老北京涮肉馆");
        shop.setPrice("面议");
        SearchHolder shopRow = new SearchHolder(list, KEYWORD);
        // Rendering must not fail on a non-numeric price, and the price view is hidden.
        shopRow.renderView(shop);
        assertEquals(View.GONE, shopRow.getRootView().findViewById(
                VelrotoResourceMap.getViewId(list, "velroto_superyellowpage_tv_search_price")).getVisibility());
    }

    /**
     * A searched keyword is listed in the box's history and a pick searches it again; clearing the history
     * shows the tips, and they stay when text is typed and deleted (no stale rows come back).
     */
    @Test
    public void historyListsSearchedKeywordsUntilCleared() throws Exception {
        Activity box = openSearchBox();
        // On a fresh install the box shows tips, not history.
        assertEquals(View.VISIBLE, view(box, "velroto_superyellowpage_search_tips").getVisibility());
        ((EditText) view(box, "velroto_superyellowpage_et_search")).setText(KEYWORD);
        pressEnter(box);
        // Following the list completes the search, which records the keyword.
        follow(box);

        box = openSearchBox();
        assertEquals(View.VISIBLE, view(box, "velroto_superyellowpage_rl_history").getVisibility());
        ListView history = (ListView) view(box, "velroto_superyellowpage_historyListView");
        // The keyword searched above is the one and only history row.
        assertEquals(Arrays.asList(KEYWORD), texts(history));
        history.performItemClick(history.getChildAt(0), 0, 0);
        // Picking the row searches that keyword again.
        assertEquals(KEYWORD, follow(box).getIntent().getStringExtra("keywords"));

        final Activity cleared = openSearchBox();
        // Clearing the history swaps the history panel for the tips.
        view(cleared, "velroto_superyellowpage_bt_delete").performClick();
        assertEquals(View.VISIBLE, view(cleared, "velroto_superyellowpage_search_tips").getVisibility());
        assertEquals(View.GONE, view(cleared, "velroto_superyellowpage_rl_history").getVisibility());
        ((EditText) view(cleared, "velroto_superyellowpage_et_search")).setText("银");
        // Typing and then clearing the text must bring back the tips, not the history rows that
        // were just deleted.
        view(cleared, "velroto_superyellowpage_iv_search_delete").performClick();
        assertEquals(View.VISIBLE, view(cleared, "velroto_superyellowpage_search_tips").getVisibility());
        assertEquals(View.GONE, view(cleared, "velroto_superyellowpage_rl_history").getVisibility());
    }
}
