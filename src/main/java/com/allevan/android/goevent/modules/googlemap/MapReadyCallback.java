/*
 * Receives the ready GoogleMap, stores it on the fragment, registers the fragment for camera
 * changes, then runs setUpMap, which needs map already assigned.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class MapReadyCallback implements OnMapReadyCallback {

    private GoogleMapFragment fragment;

    MapReadyCallback(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        this.fragment.map = map;
        this.fragment.map.setOnCameraChangeListener(this.fragment);
        this.fragment.setUpMap();
    }
}
