// Stands in for com.amap.api.location.AMapLocation (AMap location SDK, served by no registry): a
// platform fix with the address the Geocoder gives for it.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

/**
 * The extras hold the full address line under "desc".
 */
public class AMapLocation extends Location {

	/**null when the Geocoder found nothing*/
	private final Address address;

	AMapLocation(Location fix, Address address) {
		super(fix);
		this.address = address;
		if (address != null) {
			Bundle extras = new Bundle();
			extras.putString("desc", address.getAddressLine(0));
			setExtras(extras);
		}
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	public String getProvince() {
		return address == null ? null : address.getAdminArea();
	}

	public String getDistrict() {
		return address == null ? null : address.getSubLocality();
	}
}
