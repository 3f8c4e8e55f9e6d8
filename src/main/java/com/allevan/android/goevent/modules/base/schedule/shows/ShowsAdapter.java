/*
 * Cursor adapter that draws each show as a favoritable cell. The title comes from Title, the
 * subtitle from the date and time columns, the second subtitle from VenueTitle, and the sections
 * from the fragment's currently selected filter. When a favorite is toggled, onSelectionChanged
 * tells the main mobile activity, but only when the fragment is attached to one.
 */
package com.allevan.android.goevent.modules.base.schedule.shows;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.a_2;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.formatter.ColumnFormatter;
import com.allevan.android.goevent.goframework.formatter.DateRangeFormatter;
import com.allevan.android.goevent.goframework.formatter.Formatter;
import com.allevan.android.goevent.goframework.indexer.SectionIndexer;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.FavoriteListCell;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.SelectionListener;
import com.allevan.android.goevent.goframework.widget.cursor.TitledCursorAdapter;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

final class ShowsAdapter extends TitledCursorAdapter implements SelectionListener {

	private ScheduleShowsFragment fragment;

	public ShowsAdapter(ScheduleShowsFragment fragment, Context context, Cursor cursor, BaseTagFilter baseFilter) {
		// "Id" is the row-id column given to the base adapter, while getIdColumnName reports
		// "ObjectId". Both columns come from the fragment's query.
		super(context, cursor, "Id", CellSize.Large, baseFilter);
		this.fragment = fragment;
	}

	@Override
	protected final ListCell createItemView(Context context) {
		return new FavoriteListCell(context, this);
	}

	@Override
	public final SectionIndexer<?> createImageField(Cursor cursor) {
		// The sections follow whichever filter is selected when the indexer is created. This is
		// one reason the fragment rebuilds the adapter after a filter change.
		return fragment.getSelectedFilter().createPrimaryFilter(cursor);
	}

	@Override
	public final Formatter createSubtitleField() {
		// Five column names are passed, and ShowDateStart appears three times. The formatter works
		// only from the start date plus the start and end times.
		return new DateRangeFormatter(new String[]{"ShowDateStart", "ShowTimeStart", "ShowDateStart", "ShowTimeEnd", "ShowDateStart"});
	}

	@Override
	public final Formatter createSubtitle2Field() {
		return new ColumnFormatter("VenueTitle");
	}

	@Override
	protected final String getIdColumnName() {
		return "ObjectId";
	}

	@Override
	public final int getSubtitleIcon() {
		return 2;
	}

	@Override
	public final int getTitleIcon() {
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because createItemView always produces a FavoriteListCell.
		FavoriteListCell cell = (FavoriteListCell) super.getView(position, convertView, parent);

		String title = a_2.getString(getCursor(), "Title");
		int id = a_2.getInt(getCursor(), "Id");
		// Binds the favorite toggle to the current row's title and Id, passing 1 as the third
		// argument.
		cell.bind(title, id, 1);

		return cell;
	}

	@Override
	public final void onSelectionChanged() {
		if (fragment.getActivity() == null || !(fragment.getActivity() instanceof GOMainMobileActivity)) {
			return;
		}

		((GOMainMobileActivity) fragment.getActivity()).onFavoriteToggledOn();
	}
}
