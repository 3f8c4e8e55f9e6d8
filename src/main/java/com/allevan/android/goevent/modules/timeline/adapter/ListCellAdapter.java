/*
 * Adapts a flat item list to cells of a caller-chosen layout, each bound by an HourHeaderBinder
 * and keyed by its list index.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.modules.timeline.HourHeaderBinder;

import java.util.List;

public final class ListCellAdapter extends CellAdapter<Integer, HourHeaderBinder> {
	
	private List<Object> items;
	
	@Override
	public final View getView(Integer position, View convertView, ViewGroup parent) {
    	View result = super.getView(position, convertView, parent);
    	if (convertView == null && result != null)
    		result.setOnClickListener(null);
    	return result;
    }
	
	public final int getCount() {
        return items.size();
    }
	
	@Override
	public final Object getItem(Integer position) {
		return items.get(position);
	}
	
	/**
	 * The index is the view id, so ColumnLayout and VerticalLayout find existing cells with
	 * findViewById(index).
	 */
	@Override
	public final int getItemId(Integer position) {
		return position;
	}
	
	public ListCellAdapter(Context context, int layoutId, HourHeaderBinder binder, List<Object> items) {
		super(context, layoutId, binder);
		this.items = items;
	}

}
