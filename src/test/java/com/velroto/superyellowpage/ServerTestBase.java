package com.velroto.superyellowpage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.velroto.stubs.YellowPageServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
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
