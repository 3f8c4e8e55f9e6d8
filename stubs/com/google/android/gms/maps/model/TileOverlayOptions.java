// Stand-in for Google Maps (com.google.android.gms.maps.model.TileOverlayOptions): what a new tile overlay starts
// with.
package com.google.android.gms.maps.model;

/**
 * Holds provider and z-index only, with no visible or fadeIn options.
 */
public final class TileOverlayOptions {

    private TileProvider tileProvider;
    private float zIndex;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }
}
