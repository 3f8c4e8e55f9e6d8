/*
 * Narrows RecyclingLayout to cells addressed by a plain Integer index, all supplied by one
 * ListCellAdapter.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;

import com.allevan.android.goevent.modules.timeline.adapter.ListCellAdapter;

public abstract class IndexLayout extends RecyclingLayout<Integer, ListCellAdapter> {
	
	public IndexLayout(Context context, ListCellAdapter adapter) {
		super(context, adapter);
	}
	
}
