// Stand-in for GreenDroid's image request callback (obfuscated name greendroid.a.f, as the callers use it). Every call
// comes on the main thread.
package greendroid.a;

import android.graphics.Bitmap;

public interface f {

    /** The load started. */
    void a();

    /** The load failed. */
    void b();

    /** The load ended with this bitmap. */
    void a(Bitmap bitmap);

    /** The load was cancelled. */
    void c();
}
