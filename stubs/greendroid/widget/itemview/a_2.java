// Stand-in for GreenDroid's item view interface (obfuscated name greendroid.widget.itemview.a_2, as the callers use it).
package greendroid.widget.itemview;

import greendroid.widget.a.c;

public interface a_2 {

    /** Prepares the view once, after it is made. */
    void a();

    /** Shows the item. */
    void a(c item);
}
