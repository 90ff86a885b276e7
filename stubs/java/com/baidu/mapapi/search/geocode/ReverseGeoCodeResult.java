/* Stand-in for Baidu's map SDK (its geocoding is Baidu's online service): a reverse geocoding result. */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private String address = null;

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
