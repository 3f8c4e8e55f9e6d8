// Stand-in for GreenDroid's ItemAdapter (obfuscated name greendroid.widget.d, as the callers use it): a list adapter
// over items, each shown in the item view the item makes, one view type per item class.
package greendroid.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

import java.util.ArrayList;
import java.util.List;

public class d extends BaseAdapter {

    private final Context context;
    private final List<c> items;
    private final List<Class<?>> itemClasses = new ArrayList<Class<?>>();

    public d(Context context, List<c> items) {
        this.context = context;
        this.items = items;
        for (c item : items) {
            if (!itemClasses.contains(item.getClass())) {
                itemClasses.add(item.getClass());
            }
        }
    }

    /** The context. */
    public Context a() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, itemClasses.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A class added after construction has no type of its own: its views are not recycled.
        final int type = itemClasses.indexOf(items.get(position).getClass());
        return type >= 0 ? type : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final c item = items.get(position);
        a_2 view = (a_2) convertView;
        if (view == null) {
            view = item.a(context, parent);
            view.a();
        }
        view.a(item);
        return (View) view;
    }
}
