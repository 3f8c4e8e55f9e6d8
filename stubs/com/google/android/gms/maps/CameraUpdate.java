// Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdate): a camera move, applied to the current
// camera and the map view's size (Web Mercator, 256 px tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    /** NaN keeps the current zoom. */
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this update; a bounds update fits the box into the view (256 px when not yet laid out) less
     * the padding on each side.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds != null) {
            // Before layout this stub assumes 256 px; Google Maps throws IllegalStateException for
            // a bounds update then.
            int w = Math.max(1, (width > 0 ? width : 256) - 2 * padding);
            int h = Math.max(1, (height > 0 ? height : 256) - 2 * padding);
            double lonFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latFraction = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
            double fit = Math.min(log2(w / (256 * lonFraction)), log2(h / (256 * latFraction)));
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            return new CameraPosition(centre, (float) fit);
        }
        return new CameraPosition(target != null ? target : current.target, Float.isNaN(zoom) ? current.zoom : zoom);
    }

    /** The Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
