/*
 * Exercises each public call of VelrotoHelper against the stub server, with the framework app
 * installed so that the helper can bind to its service. Calls that need the binding run through
 * onWorker, which starts them on their own thread while the test thread keeps polling, so the main
 * looper stays free to deliver the connection the worker blocks on. Expected values come from
 * data() and shop(...), which read the same JSON the server answers from. A few tests use a helper
 * whose framework app was never installed, to check intent matching, starting a screen, the
 * installed check and asset copying. The last test checks that an empty key, an empty secret or a
 * refused bind each end in an exception.
 */
package com.velroto.superyellowpage.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.RemoteException;

import com.velroto.framework.VelrotoHelper;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.activity.PersonalActivity;
import com.velroto.superyellowpage.app.SuperYellowPageApplication;
import com.velroto.superyellowpage.modelbean.AuthenticationBean;
import com.velroto.superyellowpage.modelbean.CustomMenu;
import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.Tag;
import com.velroto.superyellowpage.modelbean.TagTelephone;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Each job of VelrotoHelper, called from a worker thread as its comments require, with the framework app bound. */
public class VelrotoHelperTest extends ServerTestBase {

    /**
     * The application's own key and secret, which are passed to every helper call.
     */
    private static final String KEY = SuperYellowPageApplication.API_KEY;
    private static final String SECRET = SuperYellowPageApplication.API_SECRET;

    /**
     * The framework app is installed before the helper is constructed, so this helper can find and
     * bind its service. Tests that need the not-installed case construct VelrotoHelper directly.
     */
    private static VelrotoHelper bound() throws Exception {
        installFramework();
        return new VelrotoHelper(app());
    }

    /** Runs the call on a worker thread while the main looper delivers onServiceConnected. */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        // The FutureTask captures either the call's result or the exception it throws, so that
        // either one can be handed back on the test thread.
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        // Polling with waitUntil lets the looper run while the worker waits. get is called only
        // after isDone is true, so it returns without blocking.
        waitUntil(task::isDone);
        try {
            return task.get();
        } catch (ExecutionException e) {
            // The cause is unwrapped so that assertThrows sees the helper's own exception type,
            // which the last test relies on. Any cause that is not an Exception is cast to Error
            // and rethrown.
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw (Error) e.getCause();
        }
    }

    @Test
    public void homeData() throws Exception {
        VelrotoHelper helper = bound();
        HomeEntity home = onWorker(() -> helper.requestHomeEntityData(KEY, SECRET));
        JSONObject data = data();
        // Each home list is compared by count with its data array, and the first service's link
        // has to reach its action menu unchanged.
        assertEquals(data.getJSONArray("categories").length(), home.allCatList.size());
        assertEquals(data.getJSONArray("services").length(), home.serviceList.size());
        assertEquals(data.getJSONArray("promotions").length(), home.promotionList.size());
        assertEquals(data.getJSONArray("services").getJSONObject(0).getString("link"),
                home.serviceList.get(0).getActionMenu().getData());
    }

    @Test
    public void numberLookupSingleAndBatch() throws Exception {
        VelrotoHelper helper = bound();
        // 4006001001 is in the offline package; 01065013013 only on the server, asked without smart
        // mode (which answers with the place at once and fetches the shop in the background).
        RecognitionTelephone offline = onWorker(() -> helper.queryNumberInfo(KEY, SECRET, "4006001001", 1));
        assertEquals(shop("s101").getString("name"), offline.getName());
        RecognitionTelephone online = onWorker(() -> helper.queryNumberInfo(KEY, SECRET, "01065013013", 1, false));
        assertEquals(shop("s113").getString("name"), online.getName());
        List<String> kept = new ArrayList<String>();
        // After the online lookup, the helper's list of all recognised numbers must include that
        // number; on failure the assertion message shows the whole list.
        for (RecognitionTelephone rt : onWorker(() -> helper.getAllRecognitionTelephones(KEY, SECRET))) {
            kept.add(rt.getTel().getTelNum());
        }
        assertTrue(kept.toString(), kept.contains("01065013013"));

        // The second list gives one type string per number, in the same order. Names are compared
        // as sorted sets, so the order of the batch's results does not matter.
        List<RecognitionTelephone> batch = onWorker(() -> helper.queryNumberInfoBatch(KEY, SECRET,
                Arrays.asList("01065004004", "01065013013"), Arrays.asList("1", "1"), true));
        Set<String> names = new TreeSet<String>();
        for (RecognitionTelephone rt : batch) {
            names.add(rt.getName());
        }
        assertEquals(new TreeSet<String>(Arrays.asList(shop("s104").getString("name"),
                shop("s113").getString("name"))), names);
    }

    @Test
    public void tagReadListAndDelete() throws Exception {
        VelrotoHelper helper = bound();
        List<Tag> tags = onWorker(() -> helper.getAllTags(KEY, SECRET));
        assertFalse(tags.isEmpty());
        // The test uses whatever tag the helper lists first, so it follows the tags the data
        // holds.
        String tag = tags.get(0).getName();

        // Tagging is checked by the single lookup and by the full tagged list. After deletion, the
        // lookup gives null and the list no longer holds the number.
        assertTrue(onWorker(() -> helper.tagTelNumber(KEY, SECRET, "13911112222", tag)));
        assertEquals(tag, onWorker(() -> helper.getNumberTag(KEY, SECRET, "13911112222")).getName());
        assertEquals(tag, taggedNumbers(helper).get("13911112222"));

        assertTrue(onWorker(() -> helper.deleteTagTelephoneNumber(KEY, SECRET, "13911112222")));
        assertNull(onWorker(() -> helper.getNumberTag(KEY, SECRET, "13911112222")));
        assertFalse(taggedNumbers(helper).containsKey("13911112222"));
    }

    /**
     * Maps each tagged number to its tag name. If a number appeared twice, only its last entry
     * would be kept.
     */
    private static Map<String, String> taggedNumbers(VelrotoHelper helper) throws Exception {
        Map<String, String> tagged = new HashMap<String, String>();
        for (TagTelephone t : onWorker(() -> helper.getAllTagTelephones(KEY, SECRET))) {
            tagged.put(t.getNumber(), t.getMarkTag());
        }
        return tagged;
    }

    @Test
    public void decodeAllGivesTheOfflineShops() throws Exception {
        VelrotoHelper helper = bound();
        Set<String> expected = new TreeSet<String>();
        JSONArray shops = data().getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            // optInt defaults to 1, so a shop counts as offline unless its "offline" field is 0,
            // and shops without the field are expected too.
            if (shops.getJSONObject(i).optInt("offline", 1) != 0) {
                expected.add(shops.getJSONObject(i).getString("name"));
            }
        }
        Set<String> names = new TreeSet<String>();
        for (RecognitionTelephone rt : onWorker(() -> helper.decodeDataAll(KEY, SECRET))) {
            names.add(rt.getName());
        }
        assertEquals(expected, names);
    }

    @Test
    public void registerAuthenticateLogout() throws Exception {
        VelrotoHelper helper = bound();
        // Status 0 counts as success for register, authenticate and logout alike, and authenticate
        // must also return a non-empty auth id.
        assertEquals(0, onWorker(() -> helper.registerAccount(KEY, SECRET, "13800138000", 1)).getStatus());
        AuthenticationBean auth = onWorker(() -> helper.authenticateAccount(KEY, SECRET, "13800138000",
                "13800138000", "4821"));
        assertEquals(0, auth.getStatus());
        assertFalse(auth.getAuthId().isEmpty());
        assertEquals(0, logoutStatus(onWorker(() -> helper.logoutAccount(KEY, SECRET, "13800138000"))));
    }

    @Test
    public void customServicesOfAShop() throws Exception {
        VelrotoHelper helper = bound();
        // The shop's menus are compared in order, by title and url, with the menus array in the
        // data.
        CustomService services = onWorker(() -> helper.queryCustomService(KEY, SECRET, "s104"));
        JSONArray menus = shop("s104").getJSONArray("menus");
        assertEquals(menus.length(), services.getCustomList().size());
        for (int i = 0; i < menus.length(); i++) {
            CustomMenu menu = services.getCustomList().get(i);
            assertEquals(menus.getJSONObject(i).getString("title"), menu.getTitle());
            assertEquals(menus.getJSONObject(i).getString("url"), menu.getUrl());
        }
    }

    /** The intercept keywords are kept by the framework app; its smart-SMS answers reach the caller. */
    @Test
    public void interceptKeywordsAndSmsInfo() throws Exception {
        VelrotoHelper helper = bound();
        // Adding the keyword returns 1, and the list then holds that keyword alone, so the list
        // starts the test empty. After deletion it is empty again.
        assertEquals(1, (long) onWorker(() -> helper.insertInterceptKeyword(KEY, SECRET, "中奖")));
        assertEquals(Collections.singletonList("中奖"), onWorker(() -> helper.getInterceptKeywords(KEY, SECRET)));
        assertNotNull(onWorker(() -> helper.check(KEY, SECRET, "13012345678", "恭喜您中奖了")));
        // The result of querySmsType is not asserted; the call only has to finish without
        // throwing.
        onWorker(() -> helper.querySmsType(KEY, SECRET, "13012345678", "恭喜您中奖了"));
        assertNotNull(onWorker(() -> helper.queryContentInfo(KEY, SECRET, "01065004004", "您的订座已确认")));
        assertNotNull(onWorker(() -> helper.querySmsInfo(KEY, SECRET, "01065004004")));
        assertTrue(onWorker(() -> helper.deleteInterceptKeyword(KEY, SECRET, "中奖")));
        assertTrue(onWorker(() -> helper.getInterceptKeywords(KEY, SECRET)).isEmpty());
    }

    @Test
    public void matchAndStartThePersonalScreen() {
        VelrotoHelper helper = new VelrotoHelper(app());
        // The action is matched by exact spelling: "velroto.personnal" is accepted and
        // "velroto.personal" is rejected.
        assertTrue(helper.matchIntent("velroto.personnal", "", "", "", ""));
        assertFalse(helper.matchIntent("velroto.personal", "", "", "", ""));

        // The title is passed as the last argument. The shadow application records the started
        // intent, whose title extra and target screen are then checked.
        helper.startActivity(Intent.FLAG_ACTIVITY_NEW_TASK, "velroto.personnal", "", "", "", "", "我的");
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals("我的", started.getStringExtra("title"));
        assertEquals(PersonalActivity.class.getName(),
                app().getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void frameInstalledBothWays() throws Exception {
        // The check is false before installFramework runs, and bound() installs the framework app,
        // so the same check then gives true.
        assertFalse(new VelrotoHelper(app()).isFrameInstalled());
        assertTrue(bound().isFrameInstalled());
    }

    @Test
    public void copyFromAssets() throws Exception {
        VelrotoHelper helper = new VelrotoHelper(app());
        File dir = new File(app().getCacheDir(), "frame");
        // The app ships no framework apk: copying it fails; a shipped asset is copied byte for byte.
        assertFalse(helper.copyApkFromAssets(dir.getPath(), "velroto_framework.apk"));
        // Whatever asset is listed first at the root is the one copied.
        String asset = app().getAssets().list("")[0];
        assertTrue(helper.copyApkFromAssets(dir.getPath(), asset));
        byte[] expected;
        try (InputStream in = app().getAssets().open(asset)) {
            // available() is taken as the asset's full length, and assertEquals checks that one
            // read fills the array before the bytes are compared with the copy.
            expected = new byte[in.available()];
            assertEquals(expected.length, in.read(expected));
        }
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, asset).toPath()));
    }

    @Test
    public void emptyKeyOrRefusedBindThrowsInsteadOfWaiting() throws Exception {
        VelrotoHelper helper = bound();
        // bindService rejects an empty key at once on the calling thread. An empty secret passed
        // to a query throws the same type on the worker, and onWorker rethrows it.
        assertThrows(IllegalArgumentException.class, () -> helper.bindService("", SECRET));
        assertThrows(IllegalArgumentException.class,
                () -> onWorker(() -> helper.queryNumberInfo(KEY, "", "4006001001", 1)));
        // declareActionUnbindable makes binding to the framework's bind action fail, so a fresh
        // helper's call throws RemoteException instead of waiting for a connection.
        shadowOf(app()).declareActionUnbindable("com.velroto.framework.bind");
        assertThrows(RemoteException.class, () -> onWorker(() -> new VelrotoHelper(app()).getAllTags(KEY, SECRET)));
    }
}
