// Stand-in for GreenDroid's GDApplication (GreenDroid is not served as a jar): the application base class that owns the
// app-wide image cache.
package greendroid.app;

import android.app.Application;

public class GDApplication extends Application {

    private b imageCache;

    /**
     * The app-wide image cache, made on first use.
     */
    public synchronized b getImageCache() {
        if (imageCache == null) {
            imageCache = new b();
        }
        return imageCache;
    }
}
