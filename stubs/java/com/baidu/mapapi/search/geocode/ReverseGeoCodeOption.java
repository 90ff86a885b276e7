/* Stand-in for Baidu's map SDK (its geocoding is Baidu's online service): what to reverse geocode. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location = null;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
