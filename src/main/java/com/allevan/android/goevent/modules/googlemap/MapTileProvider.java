/*
 * Supplies overlay tiles from MapCache. Online mode opens the tile for the map id, zoom, x and y,
 * and offline mode opens the same overlay tile for every position. The stream is read fully into a
 * 256 by 256 tile. A failed open or read returns the shared blankTile, which onCameraChange
 * compares by identity to detect areas without tiles.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.allevan.android.goevent.goframework.maps.MapCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class MapTileProvider
        implements TileProvider {

    /**
     * An empty zero-size tile created once per provider. getTile returns this same instance, which
     * is why the identity comparison works.
     */
    final Tile blankTile;

    private GoogleMapFragment fragment;
    private Boolean useOffline;

    public MapTileProvider(GoogleMapFragment fragment, Boolean offline) {
        this.fragment = fragment;
        blankTile = new Tile(0, 0, new byte[0]);
        useOffline = offline;
    }

    @Override
    public final Tile getTile(int x, int y, int zoom) {
        final Tile tile = loadTile(x, y, zoom);
        if (tile == null) {
            return this.blankTile;
        }
        return tile;
    }

    /**
     * Copies the stream in 16 KB chunks. It returns null after an IOException or OutOfMemoryError.
     * The finally block closes both streams and ignores errors while closing.
     */
    private static byte[] readStream(InputStream is) {
        final byte[] data = null;
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[16 * 1024];
            int length = -1;
            while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, length);
            }
            output.flush();
            return output.toByteArray();
        } catch (final IOException ioException) {
            ioException.printStackTrace();
        } catch (final OutOfMemoryError oomError) {
            oomError.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (final Exception exception) {
            }
            try {
                output.close();
            } catch (final Exception exception) {
            }
        }
        return data;
    }

    /**
     * Reads the fragment's mapInfo and activity at call time, so tiles are only available while
     * the fragment is attached in map mode.
     */
    private Tile loadTile(int x, int y, int zoom) {
        Tile tile = null;
        InputStream stream = null;

        try {

            if (!useOffline) {
                stream =
                        MapCache.getInstance(fragment.getActivity().getApplicationContext()).openTile(fragment.mapInfo.getMapId(), zoom, x, y);
            } else {
                stream = MapCache.getInstance(fragment.getActivity().getApplicationContext()).openOverlayTile();
            }
        } catch (IOException e) {
            return tile;
        }

        byte[] image = readStream(stream);

        if (image != null) {
            // Tiles are declared as 256 by 256 whatever the image bytes contain.
            tile = new Tile(256, 256, image);
        }

        return tile;
    }

}
