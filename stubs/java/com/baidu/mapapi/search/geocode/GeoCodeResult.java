/* Stand-in for Baidu's map SDK (its geocoding is Baidu's online service): a geocoding result. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
