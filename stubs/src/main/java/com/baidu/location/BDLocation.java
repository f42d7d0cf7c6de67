// Stands in for com.baidu.location.BDLocation (Baidu location SDK, served by no registry): one fix
// with the address the platform Geocoder gives for it.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	/**null when the Geocoder found nothing*/
	private final Address address;

	BDLocation(Location fix, Address address) {
		// These are the platform's WGS-84 values. The Baidu SDK converts them to the option's
		// coordinate type.
		this.latitude = fix.getLatitude();
		this.longitude = fix.getLongitude();
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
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

	public String getStreet() {
		return address == null ? null : address.getThoroughfare();
	}

	public String getStreetNumber() {
		return address == null ? null : address.getSubThoroughfare();
	}

	public String getAddrStr() {
		return address == null ? null : address.getAddressLine(0);
	}

	@Override
	public String toString() {
		return "BDLocation[lat=" + latitude + ", lng=" + longitude + ", city=" + getCity() + ", addr=" + getAddrStr() + "]";
	}
}
