package com.velroto.superyellowpage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.velroto.stubs.FrameworkPageService;
import com.velroto.stubs.YellowPageServer;
import com.velroto.superyellowpage.app.SuperYellowPageApplication;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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
        System.setProperty("velroto.server", "http://127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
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
        Intent bind = new Intent("com.velroto.framework.bind").setPackage("com.velroto.framework")
                .setDataAndType(Uri.parse("json://" + new String(Base64.encode(keys.getBytes(), Base64.DEFAULT))),
                        "velroto/ipageservice");
        IBinder binder = Robolectric.buildService(FrameworkPageService.class).create().get().onBind(bind);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName("com.velroto.framework", FrameworkPageService.class.getName()), binder);
    }

    /** Runs the main looper and waits for the pool threads until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
