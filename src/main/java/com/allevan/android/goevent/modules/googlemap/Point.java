package com.allevan.android.goevent.modules.googlemap;

/**
 * A point in map pixel or tile coordinates.
 */
final class Point {
    /**
     * Public and mutable, so callers may update a point in place.
     */
    public double x;
    public double y;

    Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
