/*
 * Tests reverse geocoding through LocationApi in YULORELOCATION mode, with fixes fed through
 * Robolectric's shadow LocationManager. In the first test the callback runs on the test thread. A
 * fix near Shanghai yields city 2, and the test waits for both the callback and the LocationCityId
 * preference. It then checks the current-city preferences, and that a number without an area code
 * is placed in that city. The second test starts location on a worker thread with no Looper, waits
 * until a listener is registered, and then sends the fix. The third test advances the main looper
 * past the timeout, expects exactly one failure, and shows that a later fix neither reports
 * success nor stores a latitude.
 */
package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** Reverse geocoding: a fix from the platform's location manager goes to the location/ endpoint. */
public class LocationTest extends ServerTestBase {

    /** A fix near Shanghai's centre resolves to 上海 (city 2), which becomes the current and the located city. */
    @Test
    public void resolvesTheCityOfAFix() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled on the shadow manager before any attempt starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final AtomicReference<VelrotoLocation> found = new AtomicReference<VelrotoLocation>();
        LocationApi api = VelrotoApiFactory.createLocationApi(VelrotoApiFactory.LocationMode.YULORELOCATION);
        // The API is given the app context before startLocation is called on it.
        api.initLocationParam(app());
        api.startLocation(new LocationApi.LocationCallback() {
            @Override
            public void locationSuccess(VelrotoLocation location) {
                found.set(location);
            }

            @Override
            public void locationFailed() {
            }
        });
        // The fix is stamped with the current time, and these coordinates are reused by every test
        // in this class.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2335);
        fix.setLongitude(121.4755);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The callback and the stored LocationCityId are checked separately, so the wait covers
        // both before anything is asserted.
        waitUntil(() -> found.get() != null
                && LogicBizFactory.createSharedPreferencesUtility(app()).getInt("LocationCityId", 0) == 2);

        assertEquals("上海市", found.get().getCityName());
        assertEquals("2", found.get().getCityId());
        // A delta of 1e-9 means the latitude must come back unchanged from the fix.
        assertEquals(31.2335, found.get().getLatitude(), 1e-9);
        assertEquals(2, LogicBizFactory.createSharedPreferencesUtility(app()).getInt("currentCityId", 0));
        // The stored current-city name is "上海" while the callback's city name is "上海市", so the two
        // forms differ.
        assertEquals("上海", LogicBizFactory.createSharedPreferencesUtility(app()).getString("currentCityName", ""));

        // a local number without area code is now placed in that city
        assertTrue(VelrotoApiFactory.createFileDecoderApi(app()).initOfflineFile());
        // "50009999" has no leading area code, so its location can only come from the current
        // city; the offline package is initialised first.
        assertEquals("上海", VelrotoApiFactory.createRecognitionTagApi(app())
                .queryNumberInfo(RecognitionTest.call("50009999"), true).getLocation());
    }

    /** A caller on a worker thread without a Looper gets the city of the fix too. */
    @Test
    public void resolvesAFixForACallerOnAWorkerThread() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final AtomicReference<VelrotoLocation> found = new AtomicReference<VelrotoLocation>();
        final LocationApi api = VelrotoApiFactory.createLocationApi(VelrotoApiFactory.LocationMode.YULORELOCATION);
        api.initLocationParam(app());
        // The new thread never prepares a Looper itself before startLocation runs.
        Thread worker = new Thread(() -> api.startLocation(new LocationApi.LocationCallback() {
            @Override
            public void locationSuccess(VelrotoLocation location) {
                found.set(location);
            }

            @Override
            public void locationFailed() {
            }
        }));
        worker.setDaemon(true); // startLocation loops on the worker's new Looper
        worker.start();
        // The wait also ends if the worker dies, so a crash there fails later assertions instead
        // of blocking here.
        waitUntil(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty() || !worker.isAlive());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2335);
        fix.setLongitude(121.4755);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Only the callback is awaited here; the city id is checked after.
        waitUntil(() -> found.get() != null);
        assertEquals("2", found.get().getCityId());
    }

    /** An attempt that timed out takes no later fix. */
    @Test
    public void aTimedOutAttemptTakesNoLaterFix() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // "lat" is removed first, so its absence at the end shows that the late fix wrote nothing.
        LogicBizFactory.createSharedPreferencesUtility(app()).remove("lat");
        final AtomicInteger failed = new AtomicInteger();
        LocationApi api = VelrotoApiFactory.createLocationApi(VelrotoApiFactory.LocationMode.YULORELOCATION);
        api.initLocationParam(app());
        api.startLocation(new LocationApi.LocationCallback() {
            @Override
            public void locationSuccess(VelrotoLocation location) {
                // Any success callback after the timeout fails the test at once.
                throw new AssertionError("success after the failure");
            }

            @Override
            public void locationFailed() {
                failed.incrementAndGet();
            }
        });
        // Advancing the main looper by eleven seconds of virtual time passes the timeout, and the
        // count of exactly 1 shows failure was reported once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, failed.get());
        Location late = new Location(LocationManager.NETWORK_PROVIDER);
        late.setLatitude(31.2335);
        late.setLongitude(121.4755);
        late.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(late);
        // Idling runs anything the late fix posted to the main thread before the preference is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LogicBizFactory.createSharedPreferencesUtility(app()).contains("lat"));
    }
}
