// Stand-in for GreenDroid's image cache (obfuscated name greendroid.app.b, as the callers use it): bitmaps in memory by
// key (URL or design name), up to an eighth of the heap, least recently used dropped first.
package greendroid.app;

import android.graphics.Bitmap;
import android.util.LruCache;

public class b {

    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * The bitmap kept under the key, or null.
     */
    public Bitmap a(String key) {
        return bitmaps.get(key);
    }

    /**
     * Keeps the bitmap under the key; a null bitmap removes the key.
     */
    public void a(String key, Bitmap bitmap) {
        if (bitmap == null) {
            bitmaps.remove(key);
        } else {
            bitmaps.put(key, bitmap);
        }
    }

    /**
     * Flushes the cache.
     */
    public void b() {
        bitmaps.evictAll();
    }

    public void clear() {
        bitmaps.evictAll();
    }
}
