/*
 * Immutable latitude and longitude pair, used as the value type of each map's venue locations
 * keyed by venue id.
 */
package com.allevan.android.goevent.goframework.maps.model;

public final class Coordinate {
	
	private double latitude;
	private double longitude;
	
	public Coordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}
}
