// Stands in for com.baidu.location.BDLocationListener (Baidu location SDK, served by no registry):
// receives the result of LocationClient.requestLocation on the main thread.
package com.baidu.location;

public interface BDLocationListener {

	/**
	 * @param location the fix, or null when there is none
	 */
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
