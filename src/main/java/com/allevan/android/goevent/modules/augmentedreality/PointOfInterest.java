package com.allevan.android.goevent.modules.augmentedreality;

import android.location.Location;

public class PointOfInterest {
	/*
	 * The distance in meter between the location of this Point Of Interest and
	 * the reference location.
	 */
	private double distance;

	/* The bearing in rad between this POI and the reference location */
	private double bearing;

	/* Contains the various position informations for this POI */
	private Location location = null;

	/* Indicates whether this POI is visible. */
	private boolean visible = true;

	/* A user-friendly name for this POI */
	private String name;

	/**
	 * Only this private constructor sets an altitude; the public one clears it again right after.
	 */
	private PointOfInterest(String name, double latitude, double longitude,
			double altitude) {
		this.name = name;
		this.location = new Location("AppProvider");
		this.location.setLatitude(latitude);
		this.location.setLongitude(longitude);
		this.location.setAltitude(altitude);
	}

	public PointOfInterest(String name, double latitude, double longitude) {
		this(name, latitude, longitude, 0);
		// Clearing the altitude makes hasAltitude() false, so the 0 passed above is never read as
		// a real altitude.
		this.location.removeAltitude();
	}

	/**
	 * The distance is cached in meters; getDistance returns 0 until this has been called with a
	 * reference location.
	 */
	public final void updateDistance(Location location) {
		this.distance = location.distanceTo(this.location);
	}

	public final double getDistance() {
		return this.distance;
	}

	/**
	 * Stored as given, with no wrapping into 0..2π.
	 */
	public final void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public final double getBearing() {
		return this.bearing;
	}

	public final Location getLocation() {
		return this.location;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean isVisible() {
		return this.visible;
	}
}
