// Stands in for com.baidu.location.LocationClient (Baidu location SDK, served by no registry):
// reports the platform LocationManager's last known fix, with its address from the Geocoder.
package com.baidu.location;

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
 * requestLocation looks the fix up on a worker thread and hands it (or null when there is none)
 * to the listener on the main thread, unless the client was stopped meanwhile.
 */
public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/**
	 * The platform needs no key.
	 */
	public void setAK(String key) {
	}

	public String getVersion() {
		// This is a fixed text, while the Baidu SDK returns its own version.
		return "platform-last-known-fix";
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		// Nothing starts locating here. The Baidu SDK locates after start and repeats with a scan
		// span of 1000 ms or more.
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = lastKnownLocation();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (started && listener != null) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The newest last known fix of the enabled providers (GPS only with openGps), or null.
	 */
	private BDLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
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
		if ("all".equals(option.addrType) && Geocoder.isPresent()) {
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
		return new BDLocation(best, address);
	}
}
