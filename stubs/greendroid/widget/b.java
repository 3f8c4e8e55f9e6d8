// Stand-in for GreenDroid's AsyncImageView load listener (obfuscated name greendroid.widget.b, as the callers use it).
package greendroid.widget;

public interface b {

    /** Loading started. */
    void a();

    /** Loading failed. */
    void b();

    /** Loading ended; the image is shown. */
    void c();
}
