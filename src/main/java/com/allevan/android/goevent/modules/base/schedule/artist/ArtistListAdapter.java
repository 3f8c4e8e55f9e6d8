/*
 * Cursor adapter for the artist list. It takes its section indexer from the fragment's selected
 * filter and binds each favorite cell to the row's Title and Id. It also tells the main mobile
 * activity when a favorite selection changes.
 */
package com.allevan.android.goevent.modules.base.schedule.artist;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.a_2;
import android.view.View;

import com.allevan.android.goevent.goframework.indexer.SectionIndexer;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.FavoriteListCell;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.SelectionListener;
import com.allevan.android.goevent.goframework.widget.cursor.TitledCursorAdapter;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

final class ArtistListAdapter extends TitledCursorAdapter implements SelectionListener {
    private ArtistListFragment fragment;

    public ArtistListAdapter(ArtistListFragment fragment, Context context, Cursor cursor, String idField, BaseTagFilter adapterState) {
        super(context, cursor, idField, CellSize.Small, adapterState);
        this.fragment = fragment;
    }

    @Override
    public final SectionIndexer<?> createImageField(Cursor cursor) {
        // Asks the currently selected filter for the indexer, so switching the sort also switches
        // how sections are built.
        SectionIndexer<?> mapper = fragment.getSelectedFilter().createPrimaryFilter(cursor);
        return mapper;
    }

    @Override
    protected ListCell createItemView(Context context) {
        ListCell cell = super.createItemView(context);
        return cell;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // super.bindView runs first. The favorite binding then reads Title and Id from
        // getCursor(), which is expected to sit on the row being bound, and passes 2 with them.
        super.bindView(view, context, cursor);
        if (view instanceof FavoriteListCell) {
            ((FavoriteListCell) view).bind(a_2.getString(getCursor(), "Title"), a_2.getInt(getCursor(), "Id"), 2);
        }
    }

    @Override
    public final void onSelectionChanged() {
        // Does nothing when the fragment is detached or its activity is not a
        // GOMainMobileActivity.
        if ((fragment.getActivity() == null) || !(fragment.getActivity() instanceof GOMainMobileActivity))
            return;
        ((GOMainMobileActivity) fragment.getActivity()).onFavoriteToggledOn();
    }
}
