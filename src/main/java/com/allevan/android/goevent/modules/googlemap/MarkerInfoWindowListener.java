/*
 * Venue-mode marker click handler: it shows the marker's info window and returns true to consume
 * the click, skipping the map's default handling.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;

final class MarkerInfoWindowListener implements OnMarkerClickListener {

    @Override
    public final boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }

}
