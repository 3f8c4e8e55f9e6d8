package com.allevan.android.goevent.gcframework.widget;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache<Object, Object> {

    BitmapLruCache(final int maxSize) {
        super(maxSize);
    }

    /**
     * Entries are weighed in pixels, so maxSize is a pixel budget: a 256x256 tile costs 65536.
     */
    @Override
    protected final int sizeOf(final Object key, final Object value) {
        // the size of an entry is the pixel count of the bitmap
        final Bitmap bitmap = ((Bitmap) value);

        return bitmap.getHeight() * bitmap.getWidth();
    }

}
