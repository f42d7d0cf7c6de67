package com.velroto.superyellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velroto.stubs.FrameworkPageService;
import com.velroto.stubs.YellowPageServer;
import com.velroto.superyellowpage.app.SuperYellowPageApplication;
import com.velroto.superyellowpage.activity.ShopDetailActivity;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.LogoutBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the backend stand-in on this machine: the server starts on a
 * free port and the velroto.server setting points every request at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static YellowPageServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new YellowPageServer(new File("stubs/data/yellowpage.json"));
        // Port 0 lets the server pick a free port, and start returns the port it bound. While the
        // property is set, HttpPostRequest sends every request to that server.
        System.setProperty("velroto.server", "http://127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes send requests to their URLs unchanged.
        System.clearProperty("velroto.server");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The host's part of the framework app (com.velroto.framework): installs its package and answers
     * VelrotoHelper's bindService with the stand-in's binder, taken with the bind Intent the helper builds.
     */
    protected static void installFramework() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.velroto.framework";
        shadowOf(app().getPackageManager()).installPackage(info);
        String keys = new JSONObject().put("apiKey", SuperYellowPageApplication.API_KEY)
                .put("apiSecret", SuperYellowPageApplication.API_SECRET).toString();
        // Rebuilds the bind intent with the app's API key and secret as Base64 JSON in the data
        // URI, so onBind receives what the app would send.
        Intent bind = new Intent("com.velroto.framework.bind").setPackage("com.velroto.framework")
                .setDataAndType(Uri.parse("json://" + new String(Base64.encode(keys.getBytes(), Base64.DEFAULT))),
                        "velroto/ipageservice");
        // onBind is called directly. The shadow hands the resulting binder back whenever the app
        // binds to this component.
        IBinder binder = Robolectric.buildService(FrameworkPageService.class).create().get().onBind(bind);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName("com.velroto.framework", FrameworkPageService.class.getName()), binder);
    }

    /** Runs the main looper and waits for the pool threads until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so a condition that is already true never
        // waits.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs whatever background threads have posted to the main looper since the
            // last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep lets pool threads make progress. At 20 ms, 10 s allows roughly 500 passes.
            Thread.sleep(20);
        }
    }

    /** The intent the launcher starts the app with. */
    protected static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** The view of the activity with the id of that resource name. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String idName) {
        return (T) activity.findViewById(VelrotoResourceMap.getViewId(activity, idName));
    }

    /** The texts of the visible text views under the view, in layout order (the activity laid out first). */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Invisible and gone subtrees are skipped entirely, so text in hidden views never counts
        // as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The data file the server answers from. */
    protected static JSONObject data() throws Exception {
        // The file is read fresh on each call. The relative path resolves against the working
        // directory the tests run in.
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/data/yellowpage.json").toPath()),
                StandardCharsets.UTF_8));
    }

    /** Waits until the view shows all these texts (failing with what it shows). */
    protected static void waitUntilShown(View root, List<String> expected) throws Exception {
        try {
            // containsAll ignores order and duplicates, so one shown copy satisfies any number of
            // equal expected texts.
            waitUntil(() -> texts(root).containsAll(expected));
        } catch (AssertionError e) {
            // Rethrown with the current texts, so a failure shows what appeared instead.
            throw new AssertionError(texts(root) + " lacks " + expected);
        }
    }

    /** A shop of the data file. */
    protected static JSONObject shop(String id) throws Exception {
        JSONArray shops = data().getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            if (shops.getJSONObject(i).getString("id").equals(id)) {
                return shops.getJSONObject(i);
            }
        }
        throw new AssertionError("no shop " + id);
    }

    /**
     * Opens a shop as YellowPageApi.startDetailActivity(number) does, with the offline package unpacked as
     * the app's start leaves it, once it shows that number and all the texts.
     */
    protected static ShopDetailActivity openByNumber(String number, String... shown) throws Exception {
        // Fails here if unpacking fails, rather than timing out later on the detail page.
        assertTrue(VelrotoApiFactory.createFileDecoderApi(app()).initOfflineFile());
        VelrotoApiFactory.createYellowPageApi(app()).startDetailActivity(number);
        ShopDetailActivity detail = open(ShopDetailActivity.class, shadowOf(app()).getNextStartedActivity());
        List<String> expected = new ArrayList<String>(Arrays.asList(shown));
        // The number itself must be shown too, whatever else is expected.
        expected.add(number);
        waitUntilShown(detail.getWindow().getDecorView(), expected);
        return detail;
    }

    /** Builds the activity the intent names (asserting it is that type) and runs its first jobs. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // A condition that is always true still idles the main looper once, running the jobs
        // posted during setup.
        waitUntil(() -> true);
        return activity;
    }

    /** LogoutBean has no getter: its status is the first value it writes as it crosses the binder. */
    protected static int logoutStatus(LogoutBean bean) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so rewind before reading.
        parcel.setDataPosition(0);
        // Relies on LogoutBean writing its status as the first int. Changing the order in its
        // writeToParcel changes what this returns.
        int status = parcel.readInt();
        parcel.recycle();
        return status;
    }

    /** The intent as the system delivers it: with the component its filters resolve it to. */
    protected static Intent resolved(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing resolves " + intent, info);
        // The copy leaves the caller's intent unchanged. assertNotNull fails first if no activity
        // matches.
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }
}
