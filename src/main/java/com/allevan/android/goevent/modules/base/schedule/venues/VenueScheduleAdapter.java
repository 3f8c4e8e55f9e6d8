/*
 * Cursor adapter for the venue's show list, using large FavoriteListCell rows grouped into
 * sections by ShowDateStart. Each row shows its title with a date-time range subtitle and the
 * venue title as a second subtitle, and getView binds the favorite toggle to the row's Title and
 * Id. When a favorite selection changes it informs the hosting activity, but only if that activity
 * is GOMainMobileActivity.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.a_2;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.indexer.DateSectionIndexer;
import com.allevan.android.goevent.goframework.indexer.SectionIndexer;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.goframework.formatter.ColumnFormatter;
import com.allevan.android.goevent.goframework.formatter.DateRangeFormatter;
import com.allevan.android.goevent.goframework.formatter.Formatter;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.FavoriteListCell;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.SelectionListener;
import com.allevan.android.goevent.goframework.widget.cursor.TitledCursorAdapter;

final class VenueScheduleAdapter extends TitledCursorAdapter implements SelectionListener {

    private VenueScheduleFragment fragment;

    public VenueScheduleAdapter(VenueScheduleFragment fragment, Context context, Cursor cursor, String idColumnName,
            BaseTagFilter baseTagFilter) {
        super(context, cursor, idColumnName, CellSize.Large, baseTagFilter);
        this.fragment = fragment;
    }

    @Override
    public final SectionIndexer<?> createImageField(Cursor cursor) {
        // Section headers group rows by ShowDateStart, labeled in the EEEdMMMM date style.
        return new DateSectionIndexer(cursor, "ShowDateStart", DateFormatStyle.EEEdMMMM);
    }

    @Override
    protected final String getIdColumnName() {
        // Row identity is read from ObjectId, while the favorite binding in getView uses the Id
        // column.
        return "ObjectId";
    }

    @Override
    protected final ListCell createItemView(Context context) {
        return new FavoriteListCell(context, this);
    }

    @Override
    public final int getTitleIcon() {
        return 1;
    }

    @Override
    public final Formatter createSubtitleField() {
        // Five columns in order; ShowDateStart fills the first, third and fifth slots, so
        // ShowDateEnd is never read.
        return new DateRangeFormatter(new String[]{"ShowDateStart", "ShowTimeStart", "ShowDateStart", "ShowTimeEnd", "ShowDateStart"});
    }

    @Override
    public final int getSubtitleIcon() {
        return 2;
    }

    @Override
    public final Formatter createSubtitle2Field() {
        return new ColumnFormatter("VenueTitle");
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ListCell view = (ListCell) super.getView(position, convertView, parent);

        // The cast relies on rows being built by createItemView, which creates FavoriteListCell.
        final FavoriteListCell favView = (FavoriteListCell) view;
        // Favorite state is keyed by the Id column and labeled with Title.
        int id = a_2.getInt(getCursor(), "Id");
        favView.bind(a_2.getString(getCursor(), "Title"), id,
                1);

        return view;
    }

    @Override
    public final void onSelectionChanged() {
        // Checks for a null activity first, so a detached fragment skips the notification.
        if (fragment.getActivity() != null && fragment.getActivity() instanceof com.allevan.android.goevent.root.mobile.GOMainMobileActivity) {
            ((com.allevan.android.goevent.root.mobile.GOMainMobileActivity) fragment.getActivity()).onFavoriteToggledOn();
        }
    }
}
