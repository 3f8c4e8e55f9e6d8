/*
 * Adapts the event list cursor to small list cells. Section indexing comes from whichever filter
 * the fragment has selected, favorite cells are bound to the row's title and id with object type
 * 0, and a selection change tells the main mobile activity that a favorite was switched on.
 */
package com.allevan.android.goevent.modules.base.schedule.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.indexer.SectionIndexer;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.FavoriteListCell;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.SelectionListener;
import com.allevan.android.goevent.goframework.widget.cursor.TitledCursorAdapter;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

final class ScheduleAdapter extends TitledCursorAdapter implements SelectionListener {
    private ScheduleListFragment fragment;

    public ScheduleAdapter(ScheduleListFragment listFragment, Context context, Cursor cursor, String idField, BaseTagFilter state) {
        super(context, cursor, idField, CellSize.Small, state);

        this.fragment = listFragment;
    }

    @Override
    public final SectionIndexer<?> createImageField(Cursor cursor) {
        // The fragment discards its adapter when the filter changes, so a new adapter built for
        // the new selection gets a matching indexer.
        return fragment.getSelectedFilter().createPrimaryFilter(cursor);
    }

    @Override
    protected final ListCell createItemView(Context context) {
        return super.createItemView(context);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        if (view instanceof FavoriteListCell) {
            ((FavoriteListCell) view).bind(android.support.v4.content.a_2.getString(getCursor(), "Title"), android.support.v4.content.a_2.getInt(getCursor(), "Id"), 0);
        }
    }

    @Override
    public final void onSelectionChanged() {
        // Any other activity type, or a detached fragment, gets no notification.
        if (fragment.getActivity() != null && (fragment.getActivity() instanceof GOMainMobileActivity))
            ((GOMainMobileActivity) fragment.getActivity()).onFavoriteToggledOn();
    }
}
