// Stands in for com.amap.api.location.AMapLocationListener (AMap location SDK, served by no
// registry): receives the result of LocationManagerProxy.requestLocationUpdates.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	/**
	 * Called on the main thread with the fix, or with null when there is none.
	 */
	void onLocationChanged(AMapLocation location);
}
