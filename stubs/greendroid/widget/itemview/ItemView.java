// Stand-in for GreenDroid's item view interface under its plain names (prepareItemView, setObject); the same interface
// as greendroid.widget.itemview.a_2.
package greendroid.widget.itemview;

import greendroid.widget.a.c;
import greendroid.widget.item.Item;

public interface ItemView extends a_2 {

    void prepareItemView();

    void setObject(Item item);

    @Override
    default void a() {
        prepareItemView();
    }

    @Override
    default void a(c item) {
        setObject(item);
    }
}
