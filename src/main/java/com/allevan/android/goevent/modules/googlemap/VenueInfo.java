package com.allevan.android.goevent.modules.googlemap;

import java.io.Serializable;

/**
 * Holds information about a marker and is used to update it
 */
public final class VenueInfo implements Serializable {
	/**
	 * The coordinates are boxed so they can be absent. createFromInfo rejects null coordinates.
	 */
	Double latitude;
	Double longitude;
	String title;
	String snippet;
	String description;
	Integer type;
	
	/**
	 * Unboxing throws NullPointerException when latitude is null; the same applies to
	 * getLongitude.
	 */
	public final double getLatitude() {
		return this.latitude;
	}
	
	public final double getLongitude() {
		return this.longitude;
	}
	
	public final Integer getType() {
		return this.type;
	}

	/**
	 * Accepts everything to be nullable 
	 * @param latitude Marker's latitude
	 * @param longitude Marker's longitude
	 * @param type Marker's type
	 * @param title Marker's title
	 * @param snippet Marker's snippet
	 */
	public VenueInfo(final Double latitude, final Double longitude, final Integer type, final String title, final String snippet) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.type = type;
		this.title = title;
		this.snippet = snippet;
		// There is no description parameter, so it starts null and is filled in only through
		// VenueMarker.setDescription.
		this.description = null;
	}
	
	VenueInfo() {
	}
}
