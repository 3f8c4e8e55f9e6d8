// Stand-in for GreenDroid's description item (obfuscated name greendroid.widget.a.a_2, as the callers use it): a text
// item shown as a description.
package greendroid.widget.a;

public abstract class a_2 extends h {

    public a_2(String text) {
        super(text);
    }
}
