// Stand-in for GreenDroid's list item (greendroid.widget.item.Item; the callers mostly use its obfuscated name
// greendroid.widget.a.c, a subclass with nothing more): makes its item view and carries a tag.
package greendroid.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import greendroid.widget.itemview.a_2;

public abstract class Item {

    private Object tag;

    /**
     * Makes a new view for this kind of item.
     */
    public abstract a_2 a(Context context, ViewGroup parent);

    /**
     * Inflates the item view from a layout whose root is an item view.
     */
    public a_2 a(Context context, int layoutId, ViewGroup parent) {
        return (a_2) LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * The tag.
     */
    public Object k() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
