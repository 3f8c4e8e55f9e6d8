/*
 * Runnable that empties the fragment's online tile overlay cache, so its tiles are requested again
 * from the provider.
 */
package com.allevan.android.goevent.modules.googlemap;

final class ClearTileCacheTask implements Runnable {

    private GoogleMapFragment fragment;

    ClearTileCacheTask(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.tileOverlay.clearTileCache();
    }

}
