// Stand-in for Google Maps (com.google.android.gms.maps.model.TileOverlay): a tile layer the map keeps (nothing is
// drawn). Tiles asked for through getTile come from the provider once and are cached until clearTileCache.
package com.google.android.gms.maps.model;

import java.util.HashMap;
import java.util.Map;

public final class TileOverlay {

    private final TileProvider tileProvider;
    private final float zIndex;
    private final Map<String, Tile> cache = new HashMap<String, Tile>();

    public TileOverlay(TileOverlayOptions options) {
        tileProvider = options.getTileProvider();
        zIndex = options.getZIndex();
    }

    public float getZIndex() {
        return zIndex;
    }

    public synchronized Tile getTile(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        Tile tile = cache.get(key);
        if (tile == null) {
            tile = tileProvider.getTile(x, y, zoom);
            cache.put(key, tile);
        }
        return tile;
    }

    public synchronized void clearTileCache() {
        cache.clear();
    }
}
