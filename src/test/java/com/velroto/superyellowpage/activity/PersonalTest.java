package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.db.biz.RecognitionBiz;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.CallLogItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PersonalTest extends ServerTestBase {

    /**
     * A shop favourited on its page (opened from a list) stays a favourite through lookups of its number, is
     * listed under favourites, reached from the home screen's personal button, reopens from there as a
     * favourite with its numbers, and 取消收藏 there takes it out; it is in the history too.
     */
    @Test
    public void favouriteAShopThenFindItUnderFavouritesAndInHistory() throws Exception {
        JSONObject shop = shop("s109");
        JSONObject tel = shop.getJSONArray("tels").getJSONObject(0);
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class,
                new Intent(app(), SearchListActivity.class).putExtra("keywords", shop.getString("name"))).setup().get();
        ListView found = view(list, "velroto_superyellowpage_mListView");
        // The list fills after the search returns, so the first row is clicked only after the
        // adapter has rows.
        waitUntil(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        ShopDetailActivity detail = open(ShopDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // the page records the visit in the history a moment after it opens
        waitUntil(() -> DAOBizFactory.createRecognizeDaoBiz(app()).getByNumber(tel.getString("tel_num")) != null);
        TextView favourite = view(detail, "velroto_superyellowpage_tv_favorites");
        assertEquals("收藏", favourite.getText().toString());
        ((View) view(detail, "velroto_superyellowpage_ll_favorites")).performClick();
        waitUntil(() -> "取消收藏".equals(favourite.getText().toString()));
        // a lookup of its number, one or in a batch, keeps it a favourite and its history time
        RecognitionBiz stored = DAOBizFactory.createRecognizeDaoBiz(app());
        String number = tel.getString("tel_num");
        // The visit time is kept so the lookups below can be checked not to move it back.
        long visitedAt = stored.getByNumber(number).getHistoryTime();
        // Opening the page by number alone must already show the shop as a favourite.
        openByNumber(number, shop.getString("address"), "取消收藏");
        waitUntil(() -> stored.getByNumber(number).getCityName() != null); // the server's answer is stored
        assertEquals(1, stored.getByNumber(number).getFavorites());
        assertTrue(stored.getByNumber(number).getHistoryTime() >= visitedAt);
        CallLogItem call = new CallLogItem();
        call.setNumber(number);
        // This batch lookup is checked right after it returns, with no wait, so it must update the
        // store before returning.
        VelrotoApiFactory.createRecognitionTagApi(app()).queryNumberInfoBatch(Collections.singletonList(call), false);
        assertEquals(1, stored.getByNumber(number).getFavorites());
        assertTrue(stored.getByNumber(number).getHistoryTime() >= visitedAt);

        HomeActivity home = open(HomeActivity.class, launcher());
        View personal = view(home, "velroto_superyellowpage_bt_personal");
        // The personal button is shown only later, so the test waits before clicking it.
        waitUntil(() -> personal.getVisibility() == View.VISIBLE);
        personal.performClick();
        PersonalActivity menu = open(PersonalActivity.class, shadowOf(home).getNextStartedActivity());
        // The implicit action, spelled "velroto.personnal" as the manifest declares it, must reach
        // the same screen.
        assertEquals(PersonalActivity.class.getName(),
                resolved(new Intent("velroto.personnal")).getComponent().getClassName());
        // its top bar keeps its gray after the shop pages, which fade their own title bar
        View bar = (View) ((View) view(menu, "velroto_superyellowpage_tv_topbar_title")).getParent();
        assertEquals(0xFF757575, ((ColorDrawable) bar.getBackground()).getColor());
        ListView items = view(menu, "velroto_superyellowpage_mListView");
        // Positions 0 and 1 clicked below depend on this order.
        assertEquals(Arrays.asList("收藏", "历史记录", "我的订单"), texts(items));

        items.performItemClick(null, 0, 0);
        // The controller is kept so the screen can be paused and resumed after the favourite is
        // removed.
        ActivityController<FavoritesActivity> favouritesScreen =
                Robolectric.buildActivity(FavoritesActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        FavoritesActivity favourites = favouritesScreen.get();
        ListView rows = view(favourites, "velroto_superyellowpage_lv_favorites");
        waitUntil(() -> texts(rows).contains(shop.getString("name")));
        rows.performItemClick(null, 0, 0);
        // Rows start the page from the application context, so the app's shadow holds the intent,
        // not the activity's.
        ShopDetailActivity again = open(ShopDetailActivity.class, shadowOf(app()).getNextStartedActivity());
        List<String> shown = texts(again.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(
                Arrays.asList(shop.getString("name"), tel.getString("tel_des"), tel.getString("tel_num"), "取消收藏")));
        // 取消收藏 on the reopened page takes it out of the favourites
        ((View) view(again, "velroto_superyellowpage_ll_favorites")).performClick();
        // Removing the only favourite leaves the stored favourites empty.
        waitUntil(() -> stored.listFavorites().isEmpty());
        assertEquals("收藏", ((TextView) view(again, "velroto_superyellowpage_tv_favorites")).getText().toString());
        // back on the favourites, the row goes and the empty notice shows
        favouritesScreen.pause().resume();
        waitUntil(() -> view(favourites, "velroto_superyellowpage_no_any_record").getVisibility() == View.VISIBLE
                && rows.getChildCount() == 0);

        // Position 1 is 历史记录. The shop stays there after it is removed from the favourites.
        items.performItemClick(null, 1, 1);
        HistoryListActivity history = open(HistoryListActivity.class, shadowOf(menu).getNextStartedActivity());
        ListView visited = view(history, "velroto_superyellowpage_lv_history");
        waitUntil(() -> texts(visited).contains(shop.getString("name")));
    }
}
