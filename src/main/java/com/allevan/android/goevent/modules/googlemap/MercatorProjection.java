/*
 * Converts a latitude and longitude to the integer x and y of the 256-pixel tile that holds it at
 * a given zoom, using a spherical Mercator projection on a 256-pixel world centred on origin.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.model.LatLng;

final class MercatorProjection {
    private Point origin = new Point(128.0D, 128.0D);
    private double pixelsPerLonDegree = 256.0D / 360.0D;
    private double pixelsPerLonRadian = 256.0D / (2.0D * Math.PI);

    public MercatorProjection() {
    }

    public final Point toTileCoordinates(LatLng latLng, int zoom) {
        Point point = new Point(0.0D, 0.0D);
        Point origin = this.origin;
        // Longitude maps linearly: -180 gives x 0, 0 gives 128 and 180 gives 256.
        point.x = origin.x + latLng.longitude * this.pixelsPerLonDegree;
        double sinY = Math.sin(latLng.latitude * 0.017453292519943295D);
        // Clamp so the projection stays finite near the poles.
        Double minSin = -0.9999D;
        Double maxSin = 0.9999D;
        if(minSin != null) {
            sinY = Math.max(sinY, minSin.doubleValue());
        }

        if(maxSin != null) {
            sinY = Math.min(sinY, maxSin.doubleValue());
        }

        point.y = origin.y + 0.5D * Math.log((sinY + 1.0D) / (1.0D - sinY)) * -this.pixelsPerLonRadian;
        // Each zoom step doubles the world size, so at zoom 1 latitude 0 and longitude 0 become
        // (256, 256), and dividing by 256 then flooring gives tile (1, 1).
        double scale = (double)(1 << zoom);
        point = new Point(point.x * scale, point.y * scale);
        return new Point(Math.floor(point.x / 256.0D), Math.floor(point.y / 256.0D));
    }
}
