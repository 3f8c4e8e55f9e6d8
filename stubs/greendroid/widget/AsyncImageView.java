// Stand-in for GreenDroid's AsyncImageView: an ImageView that shows the image of a URL (http(s) or file path), taken
// from the app-wide image cache or loaded through an image request (greendroid.a.e), with a default image meanwhile.
package greendroid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import greendroid.a.e;
import greendroid.a.f;
import greendroid.app.GDApplication;

public class AsyncImageView extends ImageView {

    private String url;
    private Bitmap bitmap;
    private Drawable defaultDrawable;
    private Bitmap defaultBitmap;
    private e request;
    private b listener;
    private int inDensity;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the URL of the image and loads it; null shows the default image.
     */
    public void a(String url) {
        if (url != null && url.equals(this.url)) {
            return;
        }
        // An empty URL is loaded like any other here; GreenDroid's AsyncImageView treats it as no
        // URL and shows the default image.
        this.url = url;
        // The result of a request for the previous URL is not shown.
        request = null;
        bitmap = null;
        f();
    }

    public void setUrl(String url) {
        a(url);
    }

    public void setImageUrl(String url) {
        a(url);
    }

    /**
     * The image shown while there is no loaded one.
     */
    public void a(Drawable drawable) {
        defaultDrawable = drawable;
        defaultBitmap = null;
        if (bitmap == null) {
            showDefault();
        }
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        a(drawable);
    }

    /**
     * The bitmap shown while there is no loaded one.
     */
    public void b(Bitmap bitmap) {
        defaultBitmap = bitmap;
        defaultDrawable = null;
        if (this.bitmap == null) {
            showDefault();
        }
    }

    public void a(b listener) {
        this.listener = listener;
    }

    /**
     * Density the loaded bitmaps are shown at (as BitmapFactory's inDensity).
     */
    public void setInDensity(int density) {
        inDensity = density;
    }

    /**
     * Loads the image unless it is loaded or loading: from the cache when there, else through a request.
     */
    public void f() {
        if (url == null) {
            showDefault();
            return;
        }
        if (bitmap != null || request != null) {
            return;
        }
        final Bitmap cached = ((GDApplication) getContext().getApplicationContext()).getImageCache().a(url);
        if (cached != null) {
            show(cached);
            return;
        }
        showDefault();
        final String loadUrl = url;
        request = new e(loadUrl, new f() {
            @Override
            public void a() {
                if (loadUrl.equals(url) && listener != null) {
                    listener.a();
                }
            }

            @Override
            public void b() {
                if (loadUrl.equals(url)) {
                    request = null;
                    if (listener != null) {
                        listener.b();
                    }
                }
            }

            @Override
            public void a(Bitmap loaded) {
                if (loadUrl.equals(url)) {
                    request = null;
                    show(loaded);
                    if (listener != null) {
                        listener.c();
                    }
                }
            }

            @Override
            public void c() {
                // Requests are not cancelled.
            }
        });
        request.a(getContext());
    }

    /** Loaded. */
    public boolean e() {
        return bitmap != null;
    }

    /** Loading. */
    public boolean d() {
        return request != null;
    }

    private void show(Bitmap loaded) {
        bitmap = loaded;
        if (inDensity != 0) {
            loaded.setDensity(inDensity);
        }
        setImageBitmap(loaded);
    }

    private void showDefault() {
        if (defaultBitmap != null) {
            setImageBitmap(defaultBitmap);
        } else {
            setImageDrawable(defaultDrawable);
        }
    }
}
