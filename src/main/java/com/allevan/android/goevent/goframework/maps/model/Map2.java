/*
 * Map description built by MapCache from a Maps table row plus zoom limits taken from the tiles.
 * Every field is fixed at construction except venueLocations, which starts empty and is filled
 * afterwards.
 */
package com.allevan.android.goevent.goframework.maps.model;

import android.util.SparseArray;

public final class Map2 {
	private int mapId;
	private String name;
	private Boolean showGoogleMap;
	private double centerLatitude;
	private double centerLongitude;
	private int centerRadius;
	/**
	 * Keyed by venue id; the getter returns this same instance, so MapCache appends to it
	 * directly.
	 */
	private SparseArray<Coordinate> venueLocations;
	private Boolean friendsFinderActivated;
	/**
	 * Parsed from the lowest and highest zoom folder names; both stay 0 when the map has no tiles.
	 */
	private float minZoom;
	private float maxZoom;
	
	public Map2(int mapId, String name, Boolean showGoogleMap, double centerLatitude, double centerLongitude,
			int centerRadius, Boolean friendsFinderActivated, float minZoom, float maxZoom) {
		this.mapId = mapId;
		this.name = name;
		this.showGoogleMap = showGoogleMap;
		this.centerLatitude = centerLatitude;
		this.centerLongitude = centerLongitude;
		this.centerRadius = centerRadius;
		this.venueLocations = new SparseArray<>();
		this.friendsFinderActivated = friendsFinderActivated;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}
	
	public final int getMapId() {
		return mapId;
	}
	
	public final String getName() {
		return name;
	}
	
	public final Boolean getShowGoogleMap() {
		return showGoogleMap;
	}
	
	public final double getCenterLatitude() {
		return centerLatitude;
	}
	
	public final double getCenterLongitude() {
		return centerLongitude;
	}
	
	/**
	 * Stored as an int and widened to float on return.
	 */
	public final float getCenterRadius() {
		return centerRadius;
	}
	
	public final SparseArray<Coordinate> getVenueLocations() {
		return venueLocations;
	}
	
	public final Boolean getFriendsFinderActivated() {
		return friendsFinderActivated;
	}
	
	public final float getMinZoom() {
		return minZoom;
	}
	
	public final float getMaxZoom() {
		return maxZoom;
	}
}
