/* Stand-in for Baidu's navigation SDK (a renderer that can't load in the JVM): a route point. */
package com.baidu.navisdk;

public class BNaviPoint {
	public enum CoordinateType {
		BD09_MC
	}

	final double longitude;
	final double latitude;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
	}
}
