/*
 * Adapts a two-level list of items, addressed by TimelinePosition, to cells inflated from the
 * fixed timeline_content_cell layout, leaving item lookup to subclasses.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.modules.timeline.CellBinder;
import com.allevan.android.goevent.modules.timeline.TimelinePosition;
import com.allevan.android.linkopingstadsfest.R;

import java.util.List;

public abstract class ContentCellAdapter extends CellAdapter<TimelinePosition, CellBinder<TimelinePosition>> {

    /**
     * The outer list holds sections; DateCellAdapter reads an item as
     * sections.get(position.x).get(position.y).
     */
    protected List<List<Object>> sections;
    
    private View.OnClickListener clickListener;
    
    // Newly inflated cells start without a click listener.
    @Override
    public final View getView(TimelinePosition position, View convertView, ViewGroup parent) {
    	View result = super.getView(position, convertView, parent);
    	if (convertView == null && result != null)
    		result.setOnClickListener(null);
    	return result;
    }
    
    /**
     * The packed position becomes the view id, matching the findViewById(current.toPacked()) check
     * HorizontalLayout uses to skip cells already on screen.
     */
    @Override
    public final int getItemId(TimelinePosition position) {
    	return position.toPacked();
    }
    
	public ContentCellAdapter(Context context, CellBinder<TimelinePosition> binder, List<List<Object>> sections) {
		super(context, R.layout.timeline_content_cell, binder);
        this.sections = sections;
        this.clickListener = null;
    }
}
