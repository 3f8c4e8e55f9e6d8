// Stand-in for Google Maps (com.google.android.gms.maps.model.TileProvider): supplies the tiles of a tile overlay.
package com.google.android.gms.maps.model;

/**
 * Google Maps' TileProvider also declares a NO_TILE constant; this stub has none.
 */
public interface TileProvider {

    Tile getTile(int x, int y, int zoom);
}
