/*
 * Checks the yellow-page API's two-stage loads. Each load returns a local object at once and later
 * hands the server's answer to a callback. The callback helper stores that answer in an
 * AtomicReference, which waitUntil polls. Home data needs the offline package unpacked first. The
 * local and the fresh home entity must then give the same service titles, hot categories and list
 * sizes. For shop s104, the local custom service starts empty. After the callback, both the fresh
 * object and the copy read through the shop-detail logic hold the same menus, groupon and review.
 */
package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velroto.superyellowpage.AsyncDataCallback;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.CustomMenu;
import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.modelbean.ServiceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** Home data and a shop's custom services, through VelrotoApiFactory.createYellowPageApi. */
public class HomeTest extends ServerTestBase {

    /** The SDK's home data: the offline package's c0.json at once, then the server's category/ reply. */
    @Test
    public void loadsHomeData() throws Exception {
        // The local home entity comes from the unpacked offline package, so this must run before
        // requestHomeEntityData.
        assertTrue(VelrotoApiFactory.createFileDecoderApi(app()).initOfflineFile());
        final AtomicReference<HomeEntity> fresh = new AtomicReference<HomeEntity>();
        // The return value is the local data; the server's reply arrives later through the
        // callback.
        HomeEntity local = VelrotoApiFactory.createYellowPageApi(app()).requestHomeEntityData(callback(fresh));
        waitUntil(() -> fresh.get() != null);
        // Both entities go through the same checks, so the local data must match the server's
        // exactly.
        for (HomeEntity home : new HomeEntity[] {local, fresh.get()}) {
            List<String> titles = new ArrayList<String>();
            // Titles from serviceList come first and localsvcsList follows, giving one list of
            // nine.
            for (ServiceItem s : home.serviceList) {
                titles.add(s.getTitle());
            }
            for (ServiceItem s : home.localsvcsList) {
                titles.add(s.getTitle());
            }
            assertEquals("[快递, 附近美食, 话费查询, 医院, 银行, 火锅, 家政保洁, 外卖, 违章查询]", titles.toString());
            List<String> hot = new ArrayList<String>();
            for (Category c : home.hotCatList) {
                hot.add(c.getName());
            }
            assertEquals("[生活服务, 快递物流, 美食, 外卖送餐, 银行]", hot.toString());
            assertEquals(9, home.allCatList.size());
            assertEquals(2, home.promotionList.size());
        }
    }

    /** Menus, groupon and review of shop s104; the local copy the detail screen reads is replaced by them. */
    @Test
    public void loadsCustomServicesOfAShop() throws Exception {
        final AtomicReference<CustomService> fresh = new AtomicReference<CustomService>();
        CustomService local = VelrotoApiFactory.createYellowPageApi(app()).queryCustomService("s104", callback(fresh));
        // The shop has no stored custom data yet, so the immediate answer has no menus.
        assertEquals(0, local.getCustomList().size());
        waitUntil(() -> fresh.get() != null);
        // The copy read back from LogicBizFactory must equal the fresh reply, which shows the
        // reply was saved.
        for (CustomService cs : new CustomService[] {fresh.get(), LogicBizFactory.createShopDetailBiz(app()).getCustomService("s104")}) {
            List<String> menus = new ArrayList<String>();
            for (CustomMenu m : cs.getCustomList()) {
                menus.add(m.getTitle() + "|" + m.getUrl());
            }
            assertEquals("[在线订座|http://m.directory.example/book/s104, 菜单|http://m.directory.example/menu/s104]", menus.toString());
            assertEquals(1, cs.getGrouponList().size());
            assertEquals("老北京涮肉4人套餐", cs.getGrouponList().get(0).getTitle());
            // A delta of 0 makes the price comparison exact.
            assertEquals(268, cs.getGrouponList().get(0).getPrice(), 0);
            assertEquals(90001, cs.getDianPingBean().getReview_id());
            assertEquals("吃货小王", cs.getDianPingBean().getUser_nickname());
            assertEquals(236, cs.getDianPingBean().getCount());
        }
    }

    /**
     * Builds a callback that stores each success in into, which a waitUntil condition can poll.
     */
    private static <T> AsyncDataCallback<T> callback(final AtomicReference<T> into) {
        return new AsyncDataCallback<T>() {
            @Override
            public void requestSuccess(T data) {
                // An AtomicReference makes a value set on another thread visible to the polling
                // test thread.
                into.set(data);
            }

            @Override
            public void requestFailed(Exception e) {
                // Any failure becomes an AssertionError thrown on whichever thread delivers the
                // callback.
                throw new AssertionError(e);
            }
        };
    }
}
