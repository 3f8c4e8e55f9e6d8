/*
 * Adapts a list of ScheduleEntry items to ListCell rows. Each row shows its entry's title, and a
 * group header appears on the first row and wherever the group changes.
 */
package com.allevan.android.goevent.modules.html;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;

import java.util.List;

final class EntryAdapter extends ArrayAdapter<ScheduleEntry> {

	// ------------------------------------------------------------------------
	// :: Constructors
	// ------------------------------------------------------------------------
	public EntryAdapter(Context context, List<ScheduleEntry> entries) {
		// Resource id 0 is never used, because getView builds every row itself.
		super(context, 0, entries);
	}
	
	// ------------------------------------------------------------------------
	// :: ArrayAdapter<ScheduleEntry>
	// ------------------------------------------------------------------------
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final Context context = getContext();
		// A recycled view is cast to ListCell. A new cell is sized ExtraSmall only when it is
		// created.
		ListCell cell = (ListCell)convertView;
		
		if (cell == null) {
			cell = new ListCell(context);
			cell.setCellSize(CellSize.ExtraSmall);
		}
		
		final ScheduleEntry item = getItem(position);
		final boolean showHeader;
		if (position == 0) {
			showHeader = true;
		}
		else {
			final ScheduleEntry p = getItem(position - 1);
			// Example: groups A, A, B, null give headers at rows 0 and 2. A null group never
			// starts a header after row 0. Row 0 passes its group even when it is null, which
			// clears the header.
			showHeader = item.getGroup() != null && !item.getGroup().equals(p.getGroup());
		}
		
		cell.setHeader(showHeader ? item.getGroup() : null);
		cell.setTitle(item.getTitle());
		
		return cell;
	}
	
	
}
