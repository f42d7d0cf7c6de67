package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.TagTelephone;
import com.velroto.superyellowpage.service.IntelligentCacheService;
import com.velroto.superyellowpage.utils.Constant;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * IntelligentCacheService started as the app starts it: it re-sends tags, and on Wi-Fi uploads crash logs and
 * records the location.
 */
public class CacheServiceTest extends ServerTestBase {

    /**
     * A tag stored while the server was out of reach is sent on the next start; a crash written by the app's
     * crash handler waits for Wi-Fi, is then uploaded and deleted, and the next crash waits two days; the
     * location recorded on Wi-Fi brings the city's icache package.
     */
    @Test
    public void resendsTagsAndUploadsCrashLogs() throws Exception {
        // The server address is swapped only for this one call and restored in finally, so the
        // later steps reach the test server again.
        String url = System.getProperty("velroto.server");
        System.setProperty("velroto.server", "http://127.0.0.1:1"); // nothing listens there
        try {
            // tagTelNumber returns true although the upload failed; the tag stays in the cache
            // with uploaded 0.
            assertTrue(VelrotoApiFactory.createRecognitionTagApi(app()).tagTelNumber("13012345678", "诈骗电话"));
        } finally {
            System.setProperty("velroto.server", url);
        }
        assertEquals(0, tag("13012345678").getUploaded());

        // Crash reports go to external storage, so it must read as mounted before crash() runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        crash("first");
        File dir = new File(Environment.getExternalStorageDirectory(), ".VelrotoPageCrashReport");
        // Each start gets its own start id; on the mobile network only the tag is re-sent and the
        // crash report stays.
        Robolectric.buildService(IntelligentCacheService.class).create().startCommand(0, 1); // mobile network
        // Waiting for the long pool to idle as well gives the crash upload its chance before
        // asserting that nothing was sent.
        waitUntil(() -> tag("13012345678").getUploaded() == 1 && longPoolIdle());
        assertEquals("[13012345678=诈骗电话]", server.getTags().toString());
        assertEquals(0, server.getCrashLogs().size());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi active, the next start uploads the crash report and deletes its file.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildService(IntelligentCacheService.class).create().startCommand(0, 2);
        waitUntil(() -> server.getCrashLogs().size() == 1 && dir.listFiles().length == 0);
        assertTrue(server.getCrashLogs().get(0), server.getCrashLogs().get(0).contains("IllegalStateException: first"));

        // a minute after that start it records the location, which downloads and unpacks the city's icache package
        // beside the offline package that the home screen has unpacked by then
        assertTrue(VelrotoApiFactory.createFileDecoderApi(app()).initOfflineFile());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The location is recorded a minute after the start, so the main looper is advanced a
        // minute before the fix is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2335);
        fix.setLongitude(121.4755);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        File icache = new File(Constant.BASE_PATH + Constant.APP_SUB_DIRNAME + "icache");
        waitUntil(() -> new File(icache, "d_bkwd_it.dat").exists() && new File(icache, "d_bkwd.dat").exists());

        crash("second");
        // The second crash must stay on disk: the server still holds one log, and the tag is not
        // sent again.
        Robolectric.buildService(IntelligentCacheService.class).create().startCommand(0, 3);
        waitUntil(CacheServiceTest::longPoolIdle);
        assertEquals(1, server.getCrashLogs().size());
        assertEquals(1, dir.listFiles().length);
        assertEquals(1, server.getTags().size());

        // a start two days on whose service is stopped within the minute takes no fix after it
        app().getSharedPreferences("super_yellowpage", Context.MODE_PRIVATE).edit().remove("statistic_time").commit();
        // destroy() right after the start must drop the delayed request, so no listener is left
        // once the minute has passed.
        Robolectric.buildService(IntelligentCacheService.class).create().startCommand(0, 4).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Idle means no running task and an empty queue; the active count alone would miss queued
     * work.
     */
    private static boolean longPoolIdle() {
        ThreadPoolExecutor pool = ThreadManager.getInstance().getLongPool().getThreadPoolExecutor();
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Lets a thread die of an exception, as the app's crash handler sees it. */
    private static void crash(String message) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        t.start();
        t.join();
    }

    /**
     * Returns null when the number is not in the cache.
     */
    private static TagTelephone tag(String number) {
        for (TagTelephone t : VelrotoApiFactory.createCacheManageApi(app()).getAllTagTelephones()) {
            if (number.equals(t.getNumber())) {
                return t;
            }
        }
        return null;
    }
}
