// Stands in for com.amap.api.location.LocationManagerProxy (AMap location SDK, served by no
// registry): reports the platform LocationManager's last known fix, with its address from the Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A request looks the fix up on a worker thread and hands it (or null when there is none) to the
 * listener once, on the main thread, unless its updates were removed meanwhile.
 */
public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AMapLocationListener listener;
	private volatile boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context.getApplicationContext());
		}
		return instance;
	}

	public void setGpsEnable(boolean gpsEnable) {
		this.gpsEnable = gpsEnable;
	}

	/**
	 * The provider ("lbs": network positioning, plus GPS when enabled), interval and distance do not
	 * change a last known fix.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		// Both minTime and minDistance are ignored, so the listener is called once. The AMap SDK
		// keeps sending fixes every minTime ms until removeUpdates.
		this.listener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AMapLocation location = lastKnownLocation();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (LocationManagerProxy.this.listener == listener) {
							listener.onLocationChanged(location);
						}
					}
				});
			}
		}).start();
	}

	public void removeUpdates(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	/**
	 * The newest last known fix of the enabled providers (GPS only when enabled), or null.
	 */
	private AMapLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				if (!gpsEnable && LocationManager.GPS_PROVIDER.equals(provider)) {
					continue;
				}
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			}
		} catch (SecurityException e) {
			return null; // no location permission: no fix
		}
		if (best == null) {
			return null;
		}
		Address address = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
						.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					address = list.get(0);
				}
			} catch (IOException e) {
				// no address: the fix is reported without one
			}
		}
		return new AMapLocation(best, address);
	}
}
