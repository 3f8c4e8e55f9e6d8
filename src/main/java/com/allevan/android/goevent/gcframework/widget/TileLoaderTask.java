package com.allevan.android.goevent.gcframework.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Loads the missing tiles of one zoom level within a column and row range in the background and
 * hands each one to the UI thread as it arrives.
 */
final class TileLoaderTask extends AsyncTask<Object, Object, Object> {
    private TiledScrollView scrollView;

    private int level;

    private int minColumn;
    private int maxColumn;
    private int minRow;
    private int maxRow;

    /**
     * reusable builders for the tile cache keys
     */
    private StringBuilder keyBuilder   = new StringBuilder();
    private StringBuilder progressKeyBuilder = new StringBuilder();

    public TileLoaderTask(final int level, final int minColumn, final int maxColumn,
            final int minRow, final int maxRow, final TiledScrollView scrollView) {

        this.level = level;

        this.minColumn = minColumn;
        this.minRow = minRow;
        this.maxColumn = maxColumn;
        this.maxRow = maxRow;

        this.scrollView = scrollView;
    }

    @Override
    // request the tiles one by one, each one is published as soon as it is available
    protected final Object doInBackground(final Object... params) {
        // Walks rows and columns from the highest index down to the lowest; both bounds are
        // inclusive.
        for (int row = this.maxRow; row >= this.minRow; --row) {
            for (int column = this.maxColumn; column >= this.minColumn; --column) {
                // make sure this bitmap is not fetched already
                if (this.scrollView.getTileCache().get(TiledScrollView.buildTileKey(this.keyBuilder, this.level, column, row)) == null) {
                    final Bitmap bitmap = this.scrollView.loadTile(this.level, column, row);

                    // if the bitmap is not valid it wont be posted to update the ui
                    if (bitmap != null) {
                        // post callback function to the ui
                        this.publishProgress(bitmap, column, row);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Runs on the UI thread, so the cache update and redraw happen there.
     */
    @Override
    // cache the loaded tile and redraw
    protected final void onProgressUpdate(final Object... values) {
        // The values arrive in the order given to publishProgress: bitmap, column, row.
        final int column = (Integer) values[1];
        final int row = (Integer) values[2];

        this.scrollView.getTileCache().put(TiledScrollView.buildTileKey(this.progressKeyBuilder, this.level, column, row), (Bitmap) values[0]);

        this.scrollView.invalidate();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        this.scrollView.onTilesLoaded();
        this.scrollView.invalidate();
    }
}
