package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import java.io.File;
import java.util.Locale;

/**
 * Scrollable and zoomable view of a tile pyramid stored as files: level L is 2^L x 2^L tiles of
 * 256 px, read from "tilesPath/L/column/row.png". Tiles are loaded in the background and kept in
 * a cache; drag, fling, pinch and double tap move and zoom.
 */
public class TiledScrollView extends View {

    /**
     * Main-thread handler shared by every instance, so work posted to it runs on the UI thread.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Side of a tile in pixels at scale 1. The drawn content is TILE_SIZE * 2^level * scale pixels
     * wide and high.
     */
    private static final int TILE_SIZE = 256;

    final Scroller scroller;
    /**
     * Position of the view's top-left corner in the content at the current zoom, in pixels.
     */
    int scrollX;
    int scrollY;
    /**
     * The position last settled by notifyScrollChanged (start of a fling), and its bounds.
     */
    int offsetX;
    int offsetY;
    int maxOffsetX;
    int maxOffsetY;

    private String tilesPath;
    private int maxLevel;
    private int level;
    /**
     * Zoom within the current level, from 1 to 2.
     */
    private float scale = 1f;

    /**
     * Holds tiles of the current level only. It is emptied on every zoom and by setTiles.
     */
    private final BitmapLruCache tileCache = new BitmapLruCache(4 * 1024 * 1024);
    /**
     * Reused by onDraw on the main thread. buildTileKey clears it before each key.
     */
    private final StringBuilder drawKeyBuilder = new StringBuilder();
    private final Rect tileRect = new Rect();
    private TileLoaderTask loaderTask;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public TiledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new TiledGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new TiledScaleListener(this, (byte) 0));
    }

    /**
     * Shows the tiles found under the path, with levels 0 to maxLevel.
     */
    public final void setTiles(String tilesPath, int maxLevel) {
        this.tilesPath = tilesPath;
        this.maxLevel = maxLevel;
        this.level = 0;
        this.scale = 1f;
        this.scrollX = 0;
        this.scrollY = 0;
        // Keys hold no path, so tiles of the previous pyramid must go.
        tileCache.evictAll();
        notifyScrollChanged();
    }

    final BitmapLruCache getTileCache() {
        return tileCache;
    }

    /**
     * Key "level/column/row": level 2, column 1, row 3 gives "2/1/3".
     */
    static Object buildTileKey(StringBuilder builder, int level, int column, int row) {
        builder.setLength(0);
        builder.append(level).append('/').append(column).append('/').append(row);
        return builder.toString();
    }

    /**
     * Reads one tile from its file (background thread); null when there is none.
     */
    final Bitmap loadTile(int level, int column, int row) {
        // Locale.US keeps the digits of the path ASCII whatever the device locale.
        final File file = new File(String.format(Locale.US, "%s/%d/%d/%d.png", tilesPath, level, column, row));
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Called when a loading pass is over; tiles still missing are asked for at the next draw.
     */
    final void onTilesLoaded() {
        loaderTask = null;
    }

    /**
     * Zooms in one level on the centre of the view, or back to the whole picture from the
     * deepest level.
     */
    final void handleDoubleTap() {
        if (level < maxLevel) {
            zoomBy(2f, getWidth() / 2f, getHeight() / 2f);
        } else {
            // Brings the total zoom back to 1. For example, level 2 at scale 1.5 is zoom 6, so the
            // factor is 1/6.
            zoomBy(1f / (scale * (1 << level)), getWidth() / 2f, getHeight() / 2f);
        }
    }

    final void scrollByDistance(float distanceX, float distanceY) {
        // The fraction of a pixel is dropped on each call.
        scrollX += (int) distanceX;
        scrollY += (int) distanceY;
        notifyScrollChanged();
    }

    /**
     * Pinch: zooms by the factor keeping the focus point in place.
     */
    static void access$3000(TiledScrollView view, float scaleFactor, float focusX, float focusY) {
        view.zoomBy(scaleFactor, focusX, focusY);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Total zoom is scale * 2^level. The 0.001 keeps it below 2^(maxLevel+1), so scale stays
        // under 2 at the deepest level. With maxLevel 3 the limit is just under 16.
        float zoom = scale * (1 << level) * factor;
        // Between the whole picture at level 0 and twice the deepest level.
        zoom = Math.max(1f, Math.min(zoom, (float) (2 << maxLevel) - 0.001f));
        // The factor left after clamping. The scroll position must move by this, not by the factor
        // asked for.
        final float applied = zoom / (scale * (1 << level));

        // Picks the deepest level whose 2^level does not exceed the zoom. Zoom 5 gives level 2 and
        // scale 1.25.
        level = 0;
        while (level < maxLevel && zoom >= (2 << level)) {
            level++;
        }
        scale = zoom / (1 << level);

        // Keeps the content point under the focus in place. Scroll 100, focus 200 and factor 2
        // give (300 * 2) - 200 = 400.
        scrollX = (int) ((scrollX + focusX) * applied - focusX);
        scrollY = (int) ((scrollY + focusY) * applied - focusY);
        tileCache.evictAll();
        notifyScrollChanged();
    }

    /**
     * Keeps the position within the content, records it and redraws.
     */
    final void notifyScrollChanged() {
        // When the content is smaller than the view, the bound is 0 and the content stays at the
        // top left.
        final int contentSize = getContentSize();
        maxOffsetX = Math.max(0, contentSize - getWidth());
        maxOffsetY = Math.max(0, contentSize - getHeight());
        scrollX = Math.max(0, Math.min(scrollX, maxOffsetX));
        scrollY = Math.max(0, Math.min(scrollY, maxOffsetY));
        // Records the clamped position as the start of the next fling.
        offsetX = scrollX;
        offsetY = scrollY;
        invalidate();
    }

    private int getContentSize() {
        // Truncated to whole pixels. Level 2 at scale 1.25 gives 1280.
        return (int) (TILE_SIZE * (1 << level) * scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds depend on the view size, so the position is clamped again.
        notifyScrollChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tilesPath == null) {
            return;
        }
        final float tileSize = TILE_SIZE * scale;
        // Columns and rows past the content are cut off, since the view can reach beyond it. With
        // 320 px tiles, scrollX 500 and width 1080, this is columns 1 to 4.
        final int lastIndex = (1 << level) - 1;
        final int minColumn = Math.max(0, (int) (scrollX / tileSize));
        final int maxColumn = Math.min(lastIndex, (int) ((scrollX + getWidth()) / tileSize));
        final int minRow = Math.max(0, (int) (scrollY / tileSize));
        final int maxRow = Math.min(lastIndex, (int) ((scrollY + getHeight()) / tileSize));

        boolean missing = false;
        for (int row = minRow; row <= maxRow; row++) {
            for (int column = minColumn; column <= maxColumn; column++) {
                final Bitmap tile = (Bitmap) tileCache.get(buildTileKey(drawKeyBuilder, level, column, row));
                if (tile == null) {
                    missing = true;
                } else {
                    // Each edge is truncated from the same float, so neighbouring tiles share an
                    // edge with no gap.
                    tileRect.set((int) (column * tileSize) - scrollX, (int) (row * tileSize) - scrollY,
                            (int) ((column + 1) * tileSize) - scrollX, (int) ((row + 1) * tileSize) - scrollY);
                    canvas.drawBitmap(tile, null, tileRect, null);
                }
            }
        }

        // One loading pass at a time, for the tiles in view.
        if (missing && loaderTask == null) {
            // The range is fixed when the pass starts. Tiles scrolled into view later are asked
            // for at the next draw after onTilesLoaded.
            loaderTask = new TileLoaderTask(level, minColumn, maxColumn, minRow, maxRow, this);
            loaderTask.execute();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. Drag, fling and double tap are held back during a
        // pinch, so a pinch does not also scroll.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of each gesture coming to
        // this view.
        return true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Path and level count are not saved. The restored position is clamped again against the
        // current size.
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.level = level;
        state.scale = scale;
        state.scrollX = scrollX;
        state.scrollY = scrollY;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for state made by onSaveInstanceState.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        level = savedState.level;
        scale = savedState.scale;
        scrollX = savedState.scrollX;
        scrollY = savedState.scrollY;
        notifyScrollChanged();
    }

    /**
     * Zoom and position of a TiledScrollView.
     */
    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new TiledScrollViewSavedStateCreator();

        int level;
        float scale;
        int scrollX;
        int scrollY;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // Read in the order writeToParcel writes: level, scale, scrollX, scrollY.
            level = in.readInt();
            scale = in.readFloat();
            scrollX = in.readInt();
            scrollY = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Keep this order in step with the Parcel constructor.
            out.writeInt(level);
            out.writeFloat(scale);
            out.writeInt(scrollX);
            out.writeInt(scrollY);
        }
    }
}
