// Stand-in for GreenDroid's image request (obfuscated name greendroid.a.e, as the callers use it): loads the bitmap of
// an http(s) URL or a file path off the main thread, keeps it in the app-wide image cache and calls back on the main
// thread.
package greendroid.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import greendroid.app.GDApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class e {

    private final String url;
    private final f callback;

    public e(String url, f callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * Starts the load.
     */
    public void a(Context context) {
        final greendroid.app.b cache = ((GDApplication) context.getApplicationContext()).getImageCache();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::a);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final Bitmap bitmap = load();
            if (bitmap != null) {
                cache.a(url, bitmap);
            }
            main.post(() -> {
                if (bitmap != null) {
                    callback.a(bitmap);
                } else {
                    callback.b();
                }
            });
        });
    }

    private Bitmap load() {
        try (InputStream in = url.startsWith("http:") || url.startsWith("https:") ? new URL(url).openStream()
                : new FileInputStream(url.startsWith("file://") ? url.substring("file://".length()) : url)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
