// Stand-in for GreenDroid's text item (obfuscated name greendroid.widget.a.h, as the callers use it).
package greendroid.widget.a;

public abstract class h extends c {

    /** The text. */
    public String b;

    public h(String text) {
        b = text;
    }
}
